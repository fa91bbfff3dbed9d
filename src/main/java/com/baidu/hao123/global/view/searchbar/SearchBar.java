package com.baidu.hao123.global.view.searchbar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.SuggestController;
import com.baidu.hao123.global.model.SearchEngine;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.EditTextWrapper;
import com.baidu.hao123.global.view.tab.TabWindowListener;
import com.baidu.hao123.global.view.window.MultiWindowsIcon;

import java.util.ArrayList;

/**
 * Search Bar
 * 
 */
public class SearchBar extends FrameLayout {
	
	/**
	 * Handle the input changes and suggestion response
	 */
	private Handler handler = new SuggestionHandler(this);
	
	/**
	 * Search logo
	 */
	Button searchLogo;
	
	/**
	 * Search button, go to the search results
	 */
	Button searchButton;
	
	/**
	 * Input box
	 */
	EditTextWrapper searchInput;

	/**
	 * Suggestion list
	 */
	ListView suggestionList;
	
	/**
	 * Search suggestions
	 */
	ArrayList suggestions;
	
	/**
	 * Container layout
	 */
	private LinearLayout container;
	
	/**
	 * Search bar layout
	 */
	private LinearLayout searchBarLayout;
	
	/**
	 * Suggestion layout
	 */
	LinearLayout suggestionLayout;
	
	/**
	 * Multi-windows button in search bar
	 */
	private MultiWindowsIcon multiWindowIcon;
	
	/**
	 * Suggestion loader
	 */
	SuggestController suggestionLoader;
	
	/**
	 * Layout for the search bar
	 */
	private View popupView;
	
	/**
	 * Reference
	 */
	SearchBar searchBarRef;
	
	public SearchBar(Context context) {
		super(context);
		initViews();
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Builds the bar from popup_searchbar, inflated with the application context, and wires every
	 * listener. The handler field is already set here because field initializers run before the
	 * constructor body, so the suggestion loader gets a live handler. Each listener receives this
	 * SearchBar and reads its package-private fields directly.
	 */
	private void initViews() {
		searchBarRef = this;
		
		//implement onTouchListener
		this.setOnTouchListener(new SearchBarTouchListener(this));
		
		//init for suggestion loader
		suggestionLoader = new SuggestController(Hao123App.appContext, handler);
		
		//search bar layout
		popupView = LayoutInflater.from(Hao123App.appContext).inflate(R.layout.popup_searchbar, null, false);

		//container
		container = (LinearLayout) popupView.findViewById(R.id.layout_container);
		container.setOnTouchListener(new ContainerTouchListener(this));
		
		//search bar
		searchBarLayout = (LinearLayout) popupView.findViewById(R.id.search_bar);
		suggestionLayout = (LinearLayout) popupView.findViewById(R.id.search_sug_layout);
		
		//logo button
		searchLogo = (Button) popupView.findViewById(R.id.search_logo);
		// Runs only after searchLogo is assigned, since updateLogo returns early while it is null.
		updateLogo();
		//search engine selection
		searchLogo.setOnClickListener(new SearchLogoClickListener(this));
		
		//voice
		ImageButton micButton = (ImageButton) popupView.findViewById(R.id.btn_voice);
		micButton.setOnClickListener(new VoiceClickListener(this));
		
		//qrcode
		ImageButton qrButton = (ImageButton) popupView.findViewById(R.id.btn_qrcode);
		qrButton.setOnClickListener(new QrCodeClickListener(this));
		
		//search btn
		searchButton = (Button) popupView.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		
		//input box
		searchInput = (EditTextWrapper) popupView.findViewById(R.id.search_input);
		searchInput.getEditText().requestFocus();
		//popup cancel button when touch input box
		searchInput.getEditText().setOnTouchListener(new InputTouchListener(this));
		//add search input watcher
		searchInput.getEditText().addTextChangedListener(new SearchTextWatcher(this, micButton, qrButton));
		//add key listener
		searchInput.getEditText().setOnKeyListener(new SearchKeyListener(this));

		//suggestion list
		suggestionList = (ListView) popupView.findViewById(R.id.search_sug_list);
		suggestionList.setOnItemClickListener(new SuggestionClickListener(this));
		
		//multi-windows button
		multiWindowIcon = (MultiWindowsIcon) popupView.findViewById(R.id.btn_multiwindow);
		multiWindowIcon.setIcon(BitmapUtils.loadBitmapById(Hao123App.appContext, R.drawable.toolbar_multiwindow_normal));
		// The icon is also registered below as a window listener on the overlay window; nothing in
		// this class removes that registration.
		multiWindowIcon.setOnClickListener(new MultiWindowClickListener(this));
		//register window listener
		Hao123App.overlayWindow.addListener((TabWindowListener)multiWindowIcon);
		
		//add search view
		addView(popupView);
	}

	/**
	 * Clear the input box
	 */
	public final void clearInput() {
		// The null check lets this run even before the input box has been assigned.
		if (searchInput != null) {
			searchInput.setText("");
		}
	}
	
	/**
	 * Update logo
	 */
	public final void updateLogo() {
		if (searchLogo == null)
			return ;
		
		//get search engine configured
		SearchEngine engine = AppConfig.getInstance().getSearchEngine();
		
		// An engine other than these three leaves the current logo unchanged, as there is no
		// default branch.
		if (engine == SearchEngine.GOOGLE) {
			searchLogo.setBackgroundResource(R.drawable.btn_se_google_selector);
			searchLogo.setText(R.string.se_google);
		} else if (engine == SearchEngine.BING){
			searchLogo.setBackgroundResource(R.drawable.btn_se_bing_selector);
			searchLogo.setText(R.string.se_bing);
		} else if (engine == SearchEngine.YAHOO){
			searchLogo.setBackgroundResource(R.drawable.btn_se_yahoo_selector);
			searchLogo.setText(R.string.se_yahoo);
		}
	}

	/**
	 * Show the search bar
	 */
	public final void animateIn() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.searchbar_enter);
		searchBarLayout.startAnimation(animation);
	}
	
	/**
	 * Hide the search bar
	 */
	public final void animateOut() {
		// Unlike animateIn, this also empties the input and hides the keyboard. Both need
		// initViews to have run, since searchInput and searchBarLayout are used without null
		// checks.
		searchInput.setText("");
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.searchbar_exit);
		searchBarLayout.startAnimation(animation);
		SystemUtil.hideKeyboard(Hao123App.getMainActivity());
	}

	public final void cancelLoading() {
		suggestionLoader.showLoadingDelayed();
	}
	
}
