/*
 * Lets the user choose which cards (sites, games, news categories, horoscopes, weather, pictures,
 * prayer cities) appear on the card screen. A left column of tabs switches a right pane that shows
 * one page at a time. onCreate wraps the saved card list in CellState objects in items and builds
 * a catalog for each tab. It marks each catalog entry that matches a saved card with that card's
 * position in items. The pages receive that same items list, so toggling on any page changes
 * shared state. On pause and on finish the active cells are gathered into selectedIds, and a sync
 * runs when the counts differ.
 */
package com.baidu.hao123.global.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.callback.ResultCallback;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.database.DatabaseRouter;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.subscription.CategoryAdapter;
import com.baidu.hao123.global.subscription.CategoryItem;
import com.baidu.hao123.global.subscription.CellState;
import com.baidu.hao123.global.subscription.CommonItemAdapter;
import com.baidu.hao123.global.subscription.GameItem;
import com.baidu.hao123.global.subscription.PictureCategory;
import com.baidu.hao123.global.subscription.PicturesCategoryAdapter;
import com.baidu.hao123.global.subscription.SimpleItem;
import com.baidu.hao123.global.subscription.SimpleItemAdapter;
import com.baidu.hao123.global.subscription.SiteItem;
import com.baidu.hao123.global.subscription.SubscriptionGamePage;
import com.baidu.hao123.global.subscription.SubscriptionSitePage;
import com.baidu.hao123.global.subscription.WeatherPanel;
import com.baidu.hao123.global.util.HotSiteUtil;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.LocationUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SystemUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscriptionActivity extends BaseActivity implements View.OnClickListener, ActionCallback,
    ResultCallback {

  private static final String TAG = "SubscriptionActivity";

  /**
   * Style of the tab in view. It starts from the "card_style" extra or the saved config and
   * changes on each tab click. onPause writes it back, so the next opening without the extra
   * starts on the same tab.
   */
  private int cardStyle;

  /**
   * Slot 0 of contentContainer holds the left tab column and slot 1 the placeholder TextView added
   * in onCreate, so every page is always placed at slot 1.
   */
  private static int contentIndex = 1;

  /**
   * Holds all seven tab views in the order onCreate adds them. onClick walks this list to clear
   * every tab's selection before selecting the tapped one.
   */
  private ArrayList tabs;

  private LinearLayout contentContainer;
  /**
   * Built once in onCreate and reused for every page placed in the content slot, so all pages get
   * the same width and weight.
   */
  private LinearLayout.LayoutParams contentParams;
  private View leftContainer;

  private View sitesTab;
  private View gamesTab;
  private View newsTab;
  private View constellationTab;
  private View weatherTab;
  private View picturesTab;
  private View prayTab;

  private int normalTextColor;
  private int selectedTextColor;

  ArrayList siteList;
  ListView siteListView;

  SimpleItemAdapter siteAdapter;
  CommonItemAdapter cityAdapter;

  ArrayList cityList;
  ListView cityListView;
  LocationInfo cityData;
  View locationHeader;
  View refreshButton;

  LayoutInflater inflater;

  /**
   * One CellState per saved card, in saved order. A cell's index is the position that the apply
   * methods store on catalog entries, and onResult uses it to find the weather card.
   */
  List items;
  /**
   * Starts as the saved card list. isSelectionChanged clears it and refills it with the cards of
   * active cells, so it becomes the list passed to syncCardList.
   */
  List selectedIds;
  final int pageLimit = 100;

  WeakReference activityRef;

  ArrayList pictureCategories = new ArrayList();
  View picturesView = null;
  ListView picturesListView = null;
  PicturesCategoryAdapter picturesAdapter = null;

  ArrayList constellationList = new ArrayList();
  View constellationView = null;
  ListView constellationListView = null;
  CategoryAdapter constellationAdapter = null;

  WeatherPanel weatherPanel = new WeatherPanel();
  View weatherView;

  CardController subscriptionManager;

  TextView cityNameText;
  ImageView locationIcon;
  ImageView checkIcon;

  List siteItems = new ArrayList();
  List gameItems = new ArrayList();


  /**
   * Receives the messages posted here: 1 after a location result, 2 from onFinish, and 5 shortly
   * after each touch down. What each message does is decided inside SubscriptionHandler.
   */
  private Handler handler = new SubscriptionHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before the layout is inflated and before any string resource below is read.
    LocaleUtil.applySavedLocale();

    getParent();

    setContentView(R.layout.activity_subscription);

    inflater = getLayoutInflater();
    subscriptionManager = CardController.getInstance();

    // Without the extra, getIntExtra returns -1. That case falls back to the configured style and
    // records one stat code, while a supplied style records the other.
    cardStyle = getIntent().getIntExtra("card_style", -1);
    if (cardStyle < 0) {
      AppConfig particularConfig = AppConfig.getInstance();
      cardStyle = particularConfig.getCardStyle();
      UserLogStats.record(105);

    } else {
      UserLogStats.record(106);
    }

    setMainTitle(getString(R.string.subscription));
    showOkButton(-1);
    setActionListener(this);
    DatabaseRouter routerDB = DatabaseRouter.getInstance();
    // Picks the source of the saved cards. The primary database is queried for the current
    // language's cards; otherwise the router's own card query is used.
    if (routerDB.isPrimaryDatabase()) {
      selectedIds = subscriptionManager.queryCurrentLanguageCards();
    } else {
      selectedIds = routerDB.queryCards();
    }
    // Baseline for isSelectionChanged. It is taken before any toggling, when items and selectedIds
    // both have this size.
    initialItemCount = selectedIds.size();

    List targets = selectedIds;
    List retList = new ArrayList<Object>();
    int count = targets.size();
    // Each saved card gets a CellState with initial state 0, keeping the same order and count as
    // selectedIds.
    for (int i = 0; i < count; i++) {
      retList.add(new CellState((CardInfo) targets.get(i), 0));
    }
    items = retList;

    cityList = LocationUtils.loadPrayCities("id");

    cityData = AppConfig.getInstance().getLocationData();
    // Must run before the card loop below, because applyNewsItem iterates siteList and would fail
    // if it were still null.
    loadSites();
    // Filled only while the list is empty. Each label set here is the key that
    // applyConstellationItem compares with a saved card's specific key.
    if (constellationList.size() == 0) {
      CategoryItem item = new CategoryItem(getResources().getString(R.string.constellation_aries));
      item.setLabel("白羊运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_taurus));
      item.setLabel("金牛运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_gemini));
      item.setLabel("双子运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_cancer));
      item.setLabel("巨蟹运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_leo));
      item.setLabel("狮子运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_virgo));
      item.setLabel("处女运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_libra));
      item.setLabel("天秤运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_scorpio));
      item.setLabel("天蝎运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_sagittarius));
      item.setLabel("射手运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_capricorn));
      item.setLabel("魔羯运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_aquarius));
      item.setLabel("水瓶运势");
      constellationList.add(item);
      item = new CategoryItem(getResources().getString(R.string.constellation_pisces));
      item.setLabel("双鱼运势");
      constellationList.add(item);
    }
    // Also loaded before the card loop, so applyPictureItem has categories to mark.
    loadPictureCategories();
    // 这句初始化当前天气
    weatherPanel.initCurrentCity();
    // Loaded before the loop so that applyDragItem can mark matching entries, or append saved
    // cards that are not in these lists.
    siteItems = HotSiteUtil.loadHotSites();
    gameItems = HotSiteUtil.loadGameSites();
    int size = items.size();
    int style = -1;
    CardInfo item;
    // 卡片样式：0 站点/游戏，1 新闻，3 图片，4 星座，5 天气，6 祈祷
    for (int i = 0; i < size; i++) {
      item = ((CellState) items.get(i)).getItem();
      style = item.getStyle();
      // Routes each saved card to its catalog by style. For example, a style-4 card at index 2
      // marks the constellation whose label equals its key with index 2. Styles not listed here
      // are left unmarked.
      switch (style) {
        case 0:
          applyDragItem(i, item);
          break;
        case 5:
          weatherPanel.placeCity(i, item);
          break;
        case 1:
          applyNewsItem(i, item);
          break;
        case 6:
          applyWeatherItem(i, item);
          break;
        case 3:
          applyPictureItem(i, item);
          break;
        case 4:
          applyConstellationItem(i, item);
          break;
        default:
          break;
      }
    }

    normalTextColor = getResources().getColor(R.color.sub_right_text_color_normal);
    selectedTextColor = getResources().getColor(R.color.sub_right_text_color_sel);

    leftContainer = findViewById(R.id.s_left_container);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftContainer.getLayoutParams();
    // The content pane takes one and a half times the left column's weight, truncated to an int.
    // For example, weight 2.0 gives 3 and weight 1.0 gives 1.
    contentParams =
        new LinearLayout.LayoutParams(params.width, params.height, (int) (params.weight * 1.5));
    contentContainer = (LinearLayout) findViewById(R.id.s_view_container);

    // TAB部分
    tabs = new ArrayList();
    sitesTab = findViewById(R.id.s_sites);
    tabs.add(sitesTab);
    sitesTab.setOnClickListener(this);
    gamesTab = findViewById(R.id.s_games);
    tabs.add(gamesTab);
    gamesTab.setOnClickListener(this);
    newsTab = findViewById(R.id.s_news);
    tabs.add(newsTab);
    newsTab.setOnClickListener(this);
    constellationTab = findViewById(R.id.s_constellation);
    tabs.add(constellationTab);
    constellationTab.setOnClickListener(this);
    weatherTab = findViewById(R.id.s_weather);
    tabs.add(weatherTab);
    weatherTab.setOnClickListener(this);
    picturesTab = findViewById(R.id.s_pictures);
    tabs.add(picturesTab);
    picturesTab.setOnClickListener(this);
    prayTab = findViewById(R.id.s_pray);
    tabs.add(prayTab);
    prayTab.setOnClickListener(this);

    Language language = LocaleUtil.getCurrentLanguage();
    // Prayer and games tabs start hidden. languageToIndex maps Indonesian to 4, which shows the
    // prayer tab, and Arabic to 8, which hides the news tab. Every other language takes the
    // default branch.
    prayTab.setVisibility(View.GONE);
    gamesTab.setVisibility(View.GONE);
    switch (languageToIndex()[language.ordinal()]) {
      case 4:
        prayTab.setVisibility(View.VISIBLE);
        break;
      case 8:
        newsTab.setVisibility(View.GONE);
        break;
      default:
        break;
    }

    // 内容第一项
    contentContainer.addView(new TextView(this), contentParams);
    // Opens the page for the starting style and highlights its tab. Style 2 selects no tab and
    // leaves the placeholder in the content slot; unknown styles fall back to the sites page.
    switch (cardStyle) {
      case 1:
        newsTab.setSelected(true);
        showNewsPage();
        break;
      case 0:
        sitesTab.setSelected(true);
        showSitesPage();
        break;
      case 2:
        break;
      case 6:
        prayTab.setSelected(true);
        showPrayPage();
        break;
      case 5:
        weatherTab.setSelected(true);
        showWeatherPage();
        break;
      case 4:
        constellationTab.setSelected(true);
        showConstellationPage();
        break;
      case 3:
        picturesTab.setSelected(true);
        showPicturesPage();
        break;
      default:
        sitesTab.setSelected(true);
        showSitesPage();
        break;
    }
    // The guide appears only while guide action 6 is not yet done. It is marked done before
    // inflation, so a failure that is caught and hidden does not show it again next time.
    if (!AppConfig.getInstance().isGuideActionDone(6)) {
      try {
        AppConfig.getInstance().markGuideAction(6);

        guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
        guideLayout.setOnTouchListener(new SubscriptionTouchBlocker(this));

        ViewGroup guideContent = (ViewGroup) inflater.inflate(
            R.layout.subscription_guide_action, null, true);

        final ImageView nextBtn = (ImageView) guideContent.findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new SubscriptionFadeOutClickListener(this));

        guideLayout.addView(guideContent);

        guideLayout.setVisibility(View.VISIBLE);
        guideLayout.startAnimation(AnimationUtils.loadAnimation(Hao123App.appContext,
            R.anim.fade_in));
        handler.postDelayed(new SubscriptionHideKeyboardTask(this), 200);
      } catch (final Exception ex) {
        ex.printStackTrace();
        hideGuide();
      }
    }
  }

  /**
   * Builds siteList only once, with one SimpleItem per configured news category name. An empty
   * name array gives an empty list.
   */
  private void loadSites() {
    if (siteList == null) {
      String[] names = AppConfig.getInstance().getNewsCategories();
      int count = names.length;
      siteList = new ArrayList(count);
      SimpleItem item;
      for (int i = 0; i < count; i++) {
        item = new SimpleItem(names[i]);
        siteList.add(item);
      }
    }
  }

  /**
   * Returns early when categories already exist, so calling it again never adds duplicates.
   */
  private void loadPictureCategories() {

    if (pictureCategories.size() != 0) {
      return;
    }

    String[] categories = this.getResources().getStringArray(R.array.pictures_category);
    Language language = LocaleUtil.getCurrentLanguage();
    PictureCategory category;

    // Each category name is paired with the URL at the same position in the table chosen for the
    // current language. Japanese, Indian English, Indonesian and Thai use one table, English and
    // Portuguese another, and every other language the third.
    if (language == Language.JAPANESE || language == Language.ENGLISH_INDIA
        || language == Language.INDONESIAN || language == Language.THAI) {
      for (int i = 0; i < categories.length; i++) {
        category = new PictureCategory(categories[i]);
        category.setUrl(PictureSet.THAI_CATEGORIES[i]);
        pictureCategories.add(category);
      }
    } else if (language == Language.ENGLISH || language == Language.PORTUGUESE) {
      Logger.error(TAG, "categories length=" + categories.length);
      for (int i = 0; i < categories.length; i++) {
        category = new PictureCategory(categories[i]);
        category.setUrl(PictureSet.PORTUGUESE_CATEGORIES[i]);
        pictureCategories.add(category);
      }
    } else {
      for (int i = 0; i < categories.length; i++) {
        category = new PictureCategory(categories[i]);
        Logger.debug(TAG, "query: " + PictureSet.ARABIC_CATEGORIES[i]);
        category.setUrl(PictureSet.ARABIC_CATEGORIES[i]);
        pictureCategories.add(category);
      }
    }
  }

  /**
   * The sites page object is created once and keeps its state, but createView is called on every
   * visit and its result replaces the content slot.
   */
  private void showSitesPage() {
    if (sitesPage == null) {
      sitesPage = new SubscriptionSitePage(siteItems, items, inflater, this);
    }
    showContent(sitesPage.createView());
  }

  /**
   * The list view, adapter and click listener are created only on the first visit. Later visits
   * reuse them as they are.
   */
  private void showNewsPage() {
    if (siteListView == null) {
      siteListView = (ListView) inflater.inflate(R.layout.sub_common_listview, null);
    }

    if (siteAdapter == null) {
      siteAdapter = new SimpleItemAdapter(this, siteList);
      siteListView.setAdapter(siteAdapter);
      siteListView.setOnItemClickListener(new SubscriptionItemClickListener(this));
    }
    showContent(siteListView);
  }

  /**
   * Unlike the other pages, the weather view is rebuilt from items on every visit. Each visit also
   * restarts its refresh animation and resets the search input.
   */
  private void showWeatherPage() {
    weatherView = weatherPanel.createView(items, this);
    weatherPanel.startRefreshAnimation();
    weatherPanel.resetSearchInput();

    showContent(weatherView);
  }

  private void showPrayPage() {
    if (cityAdapter == null) {
      cityAdapter = new CommonItemAdapter(this, cityList);
    }

    // The header and its child views are looked up once here. updateLocationState and
    // stopRefreshAnimation rely on these fields being set by this first visit.
    if (cityListView == null) {
      cityListView = (ListView) inflater.inflate(R.layout.sub_common_listview, null);
      locationHeader = inflater.inflate(R.layout.sub_common_location, null);
      cityListView.addHeaderView(locationHeader);
      cityListView.setAdapter(cityAdapter);
      refreshButton = locationHeader.findViewById(R.id.btn_reflesh);
      cityNameText = (TextView) locationHeader.findViewById(R.id.txt_city_name);
      locationIcon = (ImageView) locationHeader.findViewById(R.id.img_location);
      checkIcon = (ImageView) locationHeader.findViewById(R.id.img_check);
      updateLocationState(cityData.isSelected());
      locationHeader.setOnClickListener(new SubscriptionLocationClickListener(this));

      cityListView.setOnItemClickListener(new SubscriptionListItemClickListener(this));
    }

    // Restarts the spinning animation on the refresh button whenever the page opens while the
    // button is visible.
    if (refreshButton.getVisibility() == View.VISIBLE) {
      Animation loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
          R.anim.loading_rotate);
      refreshButton.startAnimation(loadingAnimation);
    }

    showContent(cityListView);
  }

  /**
   * The view is inflated once. The adapter and a new click listener are still set on the list on
   * every visit.
   */
  private void showPicturesPage() {

    if (picturesView == null) {
      picturesView = inflater.inflate(R.layout.subscription_pictures, null);
    }
    showContent(picturesView);

    picturesListView = (ListView) picturesView.findViewById(R.id.pictures_categories);
    if (picturesAdapter == null) {
      picturesAdapter = new PicturesCategoryAdapter(this, pictureCategories);
    }
    picturesListView.setAdapter(picturesAdapter);

    picturesListView.setOnItemClickListener(new SubscriptionOptionClickListener(this));
  }

  /**
   * Same lifecycle as the pictures page: the view and adapter are created once, and both are
   * attached again on every visit.
   */
  private void showConstellationPage() {

    if (constellationView == null) {
      constellationView = inflater.inflate(R.layout.subscription_constellation, null);
    }
    showContent(constellationView);
    constellationListView = (ListView) constellationView.findViewById(R.id.constellation_categories);

    if (constellationAdapter == null) {
      constellationAdapter = new CategoryAdapter(this, constellationList);
    }
    constellationListView.setAdapter(constellationAdapter);

    constellationListView.setOnItemClickListener(new SubscriptionSectionClickListener(this));
  }

  /**
   * With the tab column at slot 0 and a page at slot 1, the child count is 2, which is greater
   * than 1, so the old page is removed before the new one goes in. The placeholder added in
   * onCreate is replaced the same way on the first call.
   */
  private void showContent(View content) {
    if (contentContainer.getChildCount() > contentIndex) {
      contentContainer.removeViewAt(contentIndex);
    }
    contentContainer.addView(content, contentIndex, contentParams);
  }

  // 注册定位回调并开始定位
  final void requestLocation() {
    if (activityRef == null) {
      activityRef = new WeakReference(this);
    }
    LocationUtils.addListener(activityRef);
    LocationUtils.startLocationUpdates();
  }

  /**
   * Switches the location header between its checked and unchecked looks. When it is unchecked and
   * the refresh button is still visible, the spinner is also stopped and the location icon is
   * shown again.
   */
  void updateLocationState(boolean isSelected) {

    if (isSelected) {
      checkIcon.setImageResource(R.drawable.sub_checked);
      cityNameText.setTextColor(selectedTextColor);
      locationIcon.setImageResource(R.drawable.location_icon_blue);
      locationHeader.setBackgroundResource(R.drawable.sub_right_list_item_sel_selector);

    } else {
      checkIcon.setImageResource(R.drawable.sub_not_checked);
      cityNameText.setTextColor(normalTextColor);
      locationIcon.setImageResource(R.drawable.location_icon_grey);
      locationHeader.setBackgroundResource(R.drawable.sub_right_list_item_selector);

      if (refreshButton.getVisibility() == View.VISIBLE) {
        refreshButton.setVisibility(View.INVISIBLE);
        refreshButton.clearAnimation();
        locationIcon.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Has a side effect: it rebuilds selectedIds from the active cells, so callers can then sync or
   * report that list.
   */
  private boolean isSelectionChanged() {
    selectedIds.clear();
    Iterator iter = items.iterator();
    CellState item;
    while (iter.hasNext()) {
      item = (CellState) iter.next();
      if (item.isActive()) {
        selectedIds.add(item.getItem());
      }
    }
    // The result is true when either size differs from the starting count. For example, a start of
    // 5 with 5 items and 4 active gives true, while 5 items with 5 active gives false. A swap that
    // keeps the count the same gives false.
    return initialItemCount != items.size() || initialItemCount != selectedIds.size();
  }

  /**
   * A card whose specific key is "game" goes to gameItems and any other card to siteItems.
   */
  private void applyDragItem(int index, CardInfo cardItem) {
    boolean inList = false;
    String specificKey = cardItem.getSpecificKey();
    // 游戏卡片会有一个specificKey ,值为"game"，以区分游戏和站点卡片，再分别放入各自对应的集合中
    if (specificKey != null && specificKey.equals("game")) {
      String url = cardItem.getUrl();
      String title = cardItem.getTitle();
      for (int j = 0; j < gameItems.size(); j++) {
        // Entries are matched by URL. Only the first match takes the position and check mark; if
        // nothing matches, a new checked entry carrying the card is appended.
        if (((GameItem) gameItems.get(j)).getUrl().equals(url)) {
          ((GameItem) gameItems.get(j)).setPosition(index);
          ((GameItem) gameItems.get(j)).markChecked();
          inList = true;
          break;
        }
      }
      if (!inList) {
        GameItem gameItem = new GameItem(title, url, true, true);
        gameItem.setGridItem(cardItem);
        gameItem.setPosition(index);
        gameItems.add(gameItem);
      }
    } else {
      String url = cardItem.getUrl();
      String title = cardItem.getTitle();
      for (int j = 0; j < siteItems.size(); j++) {
        if (((SiteItem) siteItems.get(j)).getUrl().equals(url)) {
          ((SiteItem) siteItems.get(j)).setPosition(index);
          ((SiteItem) siteItems.get(j)).markChecked();
          inList = true;
          break;
        }
      }
      if (!inList) {
        SiteItem siteItem = new SiteItem(title, url, true, true);
        siteItem.setGridItem(cardItem);
        siteItem.setPosition(index);
        siteItems.add(siteItem);
      }
    }
  }

  /**
   * Matches the card's specific key against category names and marks only the first category with
   * that name.
   */
  private void applyNewsItem(int index, CardInfo cardItem) {
    SimpleItem sItem;
    Iterator iter = siteList.iterator();
    while (iter.hasNext()) {
      sItem = (SimpleItem) iter.next();
      if (cardItem.getSpecificKey().equals(sItem.getName())) {
        sItem.setIndex(index);
        sItem.setChecked(true);
        break;
      }
    }
  }

  /**
   * The card's specific data is parsed as a location. A current-location card marks cityData;
   * otherwise every prayer city that isSameCity accepts is marked, with no early exit.
   */
  private void applyWeatherItem(int index, CardInfo cardItem) {
    LocationInfo item = LocationInfo.fromJsonString(cardItem.getSpecificData());
    if (item.isCurrentLocation()) {
      cityData.setIndex(index);
      cityData.setSelected(true);
    } else {
      for (int j = 0; j < cityList.size(); j++) {
        if (((LocationInfo) cityList.get(j)).isSameCity(item) == true) {
          ((LocationInfo) cityList.get(j)).setIndex(index);
          ((LocationInfo) cityList.get(j)).setSelected(true);
        }
      }
    }
  }

  private void applyPictureItem(int index, CardInfo cardItem) {

    Logger.info(TAG, "initPicturesCardData");

    Logger.info(TAG, "query: " + cardItem.getSpecificKey());

    String query = cardItem.getSpecificKey();
    // Marks every category whose URL equals the card's key, not only the first.
    for (int j = 0; j < pictureCategories.size(); j++) {
      if (((PictureCategory) pictureCategories.get(j)).getUrl().equals(query)) {
        ((PictureCategory) pictureCategories.get(j)).setPosition(index);
        ((PictureCategory) pictureCategories.get(j)).setChecked(true);
      }
    }
  }

  private void applyConstellationItem(int index, CardInfo cardItem) {

    Logger.info(TAG, "initConstellationCardData");

    Logger.info(TAG, "query: " + cardItem.getSpecificKey());

    String query = cardItem.getSpecificKey();
    // Marks every constellation whose label equals the card's key.
    for (int j = 0; j < constellationList.size(); j++) {
      if (((CategoryItem) constellationList.get(j)).getLabel().equals(query)) {
        ((CategoryItem) constellationList.get(j)).setIndex(index);
        ((CategoryItem) constellationList.get(j)).setChecked(true);
      }
    }
  }

  @Override
  public final void onResult(LocationInfo data) {
    // cityData keeps its stored index, and copyFrom fills in the new location details.
    cityData.copyFrom(data);
    // The stored index points into items. When it is 0 or above, that card's specific data is
    // rewritten with the new location, so a later sync saves it.
    if (cityData.getIndex() >= 0) {
      CardInfo info = ((CellState) items.get(cityData.getIndex())).getItem();
      info.setSpecificData(data.toJson().toString());
    }
    // Message 1 hands the update to the handler on the UI thread; this method itself touches no
    // views.
    Message message = Message.obtain();
    message.what = 1;
    handler.sendMessage(message);
  }

  // 按下时延迟通知刷新
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Every touch down queues message 5 to arrive 100 ms later. cancelPendingRefresh removes any
    // still pending.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      handler.sendEmptyMessageDelayed(5, 100L);
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // The style is saved on every pause. The card list is synced only when the active count
    // differs from the starting count, and no callback is passed.
    AppConfig.getInstance().setCardStyle(cardStyle);

    if (isSelectionChanged()) {
      subscriptionManager.syncCardList(selectedIds, null);
    }
  }


  @Override
  public final void onFinish() {
    // Forwards completion as message 2 to the handler rather than acting here.
    handler.sendEmptyMessage(2);
  }

  @Override
  public final void invoke() {
    // finish runs first, which sets the result and records stats. The two flags then bring an
    // existing CardMainActivity to the top, clearing the activities above it instead of stacking a
    // new copy.
    ImageListActivity.markBackPressed();
    finish();
    Intent intent = new Intent(this, CardMainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  @Override
  public void finish() {
    Intent intent = new Intent();
    // isJump carries the result of the count comparison to the caller. Computing it here also
    // refreshes selectedIds.
    intent.putExtra("isJump", isSelectionChanged());
    setResult(Activity.RESULT_OK, intent);
    Iterator iter = items.iterator();
    while (iter.hasNext()) {
      CellState cell = (CellState) iter.next();
      // Records one stat per pinned card, chosen by style. Style 0 is further split into game and
      // site cards by the "game" key.
      if (cell.isPinned()) {
        int style = cell.getItem().getStyle();
        switch (style) {
          case 3:
            UserLogStats.record(111);
            break;
          case 1:
            UserLogStats.record(108);
            break;
          case 5:
            UserLogStats.record(110);
            break;
          case 6:
            UserLogStats.record(109);
            break;
          case 4:
            UserLogStats.record(112);
            break;
          case 0:
            if ("game".equals(cell.getItem().getSpecificKey())) {
              UserLogStats.record(113);
            } else {
              UserLogStats.record(107);
            }
            break;
          default:
            break;
        }
      }
    }
    super.finish();
  }

  @Override
  public void onClick(View v) {
    // Every tab is cleared and the tapped one selected, so only one tab stays highlighted.
    SystemUtil.hideKeyboard(this);
    Iterator iter = tabs.iterator();
    View tab;
    while (iter.hasNext()) {
      tab = (View) iter.next();
      tab.setSelected(false);
    }
    v.setSelected(true);
    switch (v.getId()) {
      case R.id.s_sites:
        cardStyle = 0;
        showSitesPage();
        break;
      case R.id.s_games:
        // Games share style 0 with sites, so a saved style of 0 reopens on the sites tab. The
        // games page is built once and its view recreated on each visit.
        cardStyle = 0;
        if (gamesPage == null) {
          gamesPage = new SubscriptionGamePage(gameItems, items, this);
        }
        showContent(gamesPage.createView());
        break;
      case R.id.s_news:
        cardStyle = 1;
        showNewsPage();
        break;
      case R.id.s_constellation:
        cardStyle = 4;
        showConstellationPage();
        break;
      case R.id.s_pray:
        cardStyle = 6;
        showPrayPage();
        break;
      case R.id.s_weather:
        cardStyle = 5;
        showWeatherPage();
        break;
      case R.id.s_pictures:
        cardStyle = 3;
        showPicturesPage();
        break;

      default:
        break;
    }
  }

  /**
   * Filled lazily by languageToIndex and then shared by every call.
   */
  private static int[] languageToIndexMap;

  /**
   * Maps each Language ordinal to a small code for the tab switch in onCreate. Unmapped languages
   * keep 0, and each assignment is guarded so a missing constant leaves its slot at 0.
   */
  private static int[] languageToIndex() {
    if (languageToIndexMap != null) {
      return languageToIndexMap;
    } else {
      int[] lookup = new int[Language.values().length];
      try {
        lookup[Language.Arabic.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
      try {
        lookup[Language.ENGLISH.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
        lookup[Language.ENGLISH_INDIA.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
        lookup[Language.INDONESIAN.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
        lookup[Language.JAPANESE.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
        lookup[Language.PORTUGUESE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
        lookup[Language.THAI.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
        lookup[Language.UNDEFINE.ordinal()] = 1;
      } catch (NoSuchFieldError ne) {
      }
      languageToIndexMap = lookup;
    }
    return languageToIndexMap;
  }

  /**
   * guideLayout is assigned only when the guide is shown. Any exception here, including an unset
   * layout, is caught and printed.
   */
  final void hideGuide() {
    try {
      guideLayout.setVisibility(View.GONE);
      guideLayout.removeAllViews();
    } catch (final Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void cancelPendingRefresh() {
    handler.removeMessages(5);
  }

  public final void stopRefreshAnimation() {
    // The refresh button and location icon exist only after the prayer page's first visit; this
    // check skips the work before then.
    if (locationHeader != null) {
      refreshButton.setVisibility(View.INVISIBLE);
      refreshButton.clearAnimation();
      locationIcon.setVisibility(View.VISIBLE);
    }
  }

  SubscriptionSitePage sitesPage;
  SubscriptionGamePage gamesPage;
  private static SoftReference toastRef;
  RelativeLayout guideLayout;

  /**
   * Set once in onCreate from the saved card count, before any user change.
   */
  private int initialItemCount = 0;

  /**
   * Formats the subscribe or cancel message with the city name. A cached Toast is reused through a
   * soft reference, so repeated calls replace its text instead of stacking new toasts. A new Toast
   * is made only when none is cached or the cached one was collected.
   */
  public static void showSubscribeToast(boolean subscribe, String cityName) {
    String msg = null;
    if (subscribe) {
      msg =
          String.format(Hao123App.getInstance().getResources()
              .getString(R.string.s_subscibe_toast), cityName);
    } else {
      msg =
          String.format(Hao123App.getInstance().getResources().getString(R.string.s_cancel_toast),
              cityName);
    }
    if (toastRef != null && toastRef.get() != null) {
      ((Toast) toastRef.get()).setText(msg);
    } else {
      Toast toast = Toast.makeText(Hao123App.getInstance(), msg, Toast.LENGTH_SHORT);
      toastRef = new SoftReference(toast);
    }
    ((Toast) toastRef.get()).show();
  }

}
