/*
 * Search panel. It inflates its layout and wires the input box, suggestion list, engine logo and
 * the search, voice and QR buttons. Typing reaches updateSuggestions, which asks SuggestController
 * for suggestions and gets the results through this view's SearchHandler. The static search method
 * turns text into a URL or a search URL, hands it to the browser controller and closes the panel.
 * currentPage is static, so the last mode given to any instance through setMode is shared.
 */
package com.baidu.hao123.global.view.browser;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.SuggestController;
import com.baidu.hao123.global.model.SearchEngine;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.util.StringUtils;
import com.baidu.hao123.global.view.EditTextWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchView extends LinearLayout {

	public static ViewMode currentPage = ViewMode.Home;

	/**
	 * Raw list that backs the suggestion adapter; clearSuggestions swaps in a new empty one.
	 */
	ArrayList suggestions;

	ListView suggestionList;

	LinearLayout suggestionLayout;

	Button logoButton;

	ImageView divider;

	EditTextWrapper inputBox;

	private String query = "";

	SuggestController suggestionProvider;

	private Button searchButton;

	private View contentView;

	public SearchView(Context context) {
		super(context);

		initViews();
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}



	/**
	 * Created before initViews runs, because field initializers come before the constructor body,
	 * so SuggestController gets a non-null handler.
	 */
	private Handler handler = new SearchHandler(this);

	/**
	 * Empty text clears the list; otherwise the suggestion area is shown and a lookup starts.
	 */
	void updateSuggestions(String word) {
		if (StringUtils.isEmpty(word)) {
			clearSuggestions();
		} else {
			suggestionLayout.setVisibility(View.VISIBLE);
			suggestionProvider.loadSuggestions(word);
		}
	}

	/**
	 * URLs are normalized and opened. Other non-empty text is encoded first: "a b" becomes "a+b"
	 * and is passed to getSearchUrl. If encoding fails, the raw text is used. Empty text loads
	 * nothing, but the panel is hidden in every case.
	 */
	public static void search(String word) {
		if (StringUtils.isUrl(word)) {
			String url = StringUtils.normalizeUrl(word);
			Hao123App.getMainActivity().getBrowserController().loadUrl(url, false);
		} else if (!StringUtils.isEmpty(word)) {
			try {
				word = URLEncoder.encode(word.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = AppConstants.getSearchUrl(word);
			Hao123App.getMainActivity().getBrowserController().loadUrl(url, false);
		}
		Hao123App.getMainActivity().hideSearch();
	}

	private void initViews() {
		// Inflated with the application context and no parent.
		contentView = LayoutInflater.from(Hao123App.appContext).inflate(R.layout.fragment_search, null);
		this.addView(contentView);

		suggestionProvider = new SuggestController(Hao123App.appContext, handler);

        logoButton = (Button) contentView.findViewById(R.id.search_logo);
        updateLogo();
		logoButton.setOnClickListener(new SearchButtonClickListener(this));

		inputBox = (EditTextWrapper) contentView.findViewById(R.id.search_input);
		inputBox.getEditText().setFocusableInTouchMode(true);
		inputBox.getEditText().requestFocus();
		inputBox.getEditText().addTextChangedListener(new SearchTextWatcher(this));
		inputBox.getEditText().setOnKeyListener(new SearchKeyListener(this));

		suggestionLayout = (LinearLayout) contentView.findViewById(R.id.search_sug_layout);
		suggestionList = (ListView) contentView.findViewById(R.id.search_sug_list);
		suggestionList.setOnItemClickListener(new SuggestionItemClickListener(this));

		searchButton = (Button) contentView.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new SearchSubmitClickListener(this));
		// query is still empty here, so the box starts blank until setMode fills it.
		inputBox.setText(query);
		Button voice = (Button) contentView.findViewById(R.id.btn_voice);
		voice.setOnClickListener(new ShortcutClickListener(this));

		Button qrcode = (Button) contentView.findViewById(R.id.btn_qrcode);
		qrcode.setOnClickListener(new QrScanClickListener(this));
		
		divider = (ImageView) contentView.findViewById(R.id.divider_header);
		divider.setVisibility(View.GONE);
	}

	/**
	 * Installs a new empty adapter mapping the "word" key to the hint text view; the suggestion
	 * area itself stays visible.
	 */
	final void clearSuggestions() {
		suggestions = new ArrayList();
		SimpleAdapter adapter = new SimpleAdapter(Hao123App.appContext, suggestions,
				R.layout.search_sug_list_item, new String[] { "word" },
				new int[] { R.id.search_hint_text });
		suggestionList.setAdapter(adapter);
		if (divider != null) {
			divider.setVisibility(View.GONE);
		}
	}

    public final void updateLogo() {
        // Guards calls that come before initViews has found the logo button.
        if (logoButton == null) {
            return;
        }
        SearchEngine currentEngine = AppConfig.getInstance().getSearchEngine();
        // Engines other than these three leave the logo as it was.
        if (currentEngine == SearchEngine.GOOGLE) {
            logoButton.setBackgroundResource(R.drawable.btn_se_google_selector);
            logoButton.setText(R.string.se_google);
        } else if (currentEngine == SearchEngine.BING) {
            logoButton.setBackgroundResource(R.drawable.btn_se_bing_selector);
            logoButton.setText(R.string.se_bing);
        } else if (currentEngine == SearchEngine.YAHOO) {
            logoButton.setBackgroundResource(R.drawable.btn_se_yahoo_selector);
            logoButton.setText(R.string.se_yahoo);
        }
    }

	/**
	 * Sets the shared mode and the box text, then has the suggestion controller show its loading
	 * state after a delay.
	 */
	public final void setMode(ViewMode viewMode, String initialQuery) {
		currentPage = viewMode;
		this.query = initialQuery;
		inputBox.setText(initialQuery);
		suggestionProvider.showLoadingDelayed();
	}

	public final void clearInput() {
		// Checking inputBox is enough, because initViews assigns divider right after it.
		if (inputBox != null) {
			divider.setVisibility(View.GONE);
			inputBox.setText("");
		}
	}


}
