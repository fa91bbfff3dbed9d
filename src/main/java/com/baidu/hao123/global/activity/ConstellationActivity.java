/*
 * Shows one constellation's horoscope for today, tomorrow and the week, and caches the loaded data
 * in the card it belongs to. onCreate inflates the layout, stores every view in a field, builds a
 * ConstellationController around the message handler, and attaches layout and refresh listeners
 * that receive this activity. The static helpers take the activity as an argument and change its
 * fields directly. The three setters raise data flags. bindData fills the views from a
 * Constellation and then serializes it into card, or shows per-sign defaults when neither new nor
 * cached data exists. scaleDrawable needs imageHeight to be non-zero; until then match icons are
 * left out.
 */
package com.baidu.hao123.global.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.controller.ConstellationController;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.Constellation;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SerializeUtil;

/**
 * Implements ActionCallback so that onCreate can register it with setActionListener, with invoke
 * as the callback.
 */
public class ConstellationActivity extends BaseActivity implements ActionCallback {
    /**
     * Clicks are handled by a ConstellationRefreshClickListener that holds this activity.
     */
    ImageButton refreshButton = null;
    
    //today
    ImageView constellationIcon = null;
    TextView constellationName = null;
    TextView constellationDate = null;
    RatingBar commonRating = null;
    RatingBar workRating = null;
    RatingBar loveRating = null;
    RatingBar wealthRating = null;
    /**
     * Filled from the model's todayWorkSummary, not from a field named for a lucky number.
     */
    TextView luckyNumber = null;
    /**
     * Shows the matching sign's name, with that sign's icon drawn at its left and scaled to
     * imageHeight.
     */
    TextView matchContent = null;
    
    //tomorrow
    RatingBar tomorrowCommonRating = null;
    RatingBar tomorrowLoveRating = null;
    RatingBar tomorrowWealthRating = null;
    
    //week
    RatingBar weekCommonRating = null;
    /**
     * Together with weekCommonRating, this bar is filled from the model's month fields,
     * monthOverall and monthWork.
     */
    RatingBar weekWorkRating = null;
    /**
     * Shows monthOverallSummary reformatted as a date, or the raw value when parsing or formatting
     * throws.
     */
    TextView weekLuckyDay = null;
    
    /**
     * Target icon height in pixels for scaleDrawable; zero means unset, and scaleDrawable then
     * returns null.
     */
    int imageHeight = 0;
    
    /**
     * Set to true by setHasTomorrowData; like hasWeekData and hasTodayData, nothing in this class
     * resets it to false.
     */
    boolean hasTomorrowData = false;
    boolean isRefreshing = false;
    boolean hasWeekData = false;
    boolean hasTodayData = false;
    
    /**
     * Built in onCreate with the application context and handler; it stays null if onCreate fails
     * before that step.
     */
    ConstellationController asyncLoader = null;
    /**
     * bindData writes serialized data into this card and reads it back to decide whether defaults
     * are needed; if it is null, bindData's outer catch absorbs the resulting exception.
     */
    CardInfo card = null;
    Constellation constellationInfo = null;
    
    /**
     * Compared against fortune-type strings in bindData when no data exists; the empty default
     * matches none of them and falls through to the Aries defaults.
     */
    String fortuneType = "";
    
    /**
     * Created at field initialisation, so it exists before onCreate passes it to the controller;
     * it holds this activity.
     */
    protected Handler handler = new ConstellationMessageHandler(this);
    
    /**
     * Static and takes the activity explicitly, so helper classes in this package can raise the
     * flag on a given instance.
     */
    static void setHasWeekData(ConstellationActivity activity) {
        activity.hasWeekData = true;
    }
    
    // Binds loaded data to the views; with no data and nothing cached in the card,
    // shows the defaults for the selected fortune type.
    // The compared strings are the Chinese constellation (and fortune) names.
    static void bindData(ConstellationActivity activity, Constellation constellation) {
        // One catch covers the whole method: a failure at any step is logged, views bound before
        // it keep their new values, and the later views and the card stay unchanged.
        try {
            // The Aries icon is the default; it is kept when the name equals the first compared
            // string or matches none of them.
            int iconId = R.drawable.icon_horoscope_aries;
            if (constellation != null) {
                Logger.info("ConstellationActivity", "bind data for constellation");
                // A null name throws on the equals call below and is caught by the outer handler
                // before any view changes.
                String name = constellation.constellationName;
                if (!name.equals("\u767d\u7f8a\u5ea7")) {
                    if (name.equals("\u91d1\u725b\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_taurus;
                    } else if (name.equals("\u53cc\u5b50\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_gemini;
                    } else if (name.equals("\u5de8\u87f9\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_cancer;
                    } else if (name.equals("\u72ee\u5b50\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_leo;
                    } else if (name.equals("\u5904\u5973\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_virgo;
                    } else if (name.equals("\u5929\u79e4\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_libra;
                    } else if (name.equals("\u5929\u874e\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_scorpio;
                    } else if (name.equals("\u5c04\u624b\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_sagittarius;
                    } else if (name.equals("\u9b54\u7faf\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_capricorn;
                    } else if (name.equals("\u6c34\u74f6\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_aquarius;
                    } else if (name.equals("\u53cc\u9c7c\u5ea7")) {
                        iconId = R.drawable.icon_horoscope_pisces;
                    } else {
                        // An unrecognised name is only logged; binding continues with the Aries
                        // icon.
                        Logger.error("ConstellationActivity", "Unknown");
                    }
                }
                activity.constellationIcon.setBackgroundResource(iconId);
                // Name and date text come from resource ids held in the model, not from the
                // compared name string.
                activity.constellationName.setText(activity.getResources().getString(constellation.nameResId));
                activity.constellationDate.setText(activity.getResources().getString(constellation.dateResId));
                // Ratings arrive as strings, so "3.5" becomes 3.5 stars, while a non-numeric or
                // null value throws and the outer catch stops binding at that rating.
                activity.commonRating.setRating(Float.parseFloat(constellation.todayOverall));
                activity.workRating.setRating(Float.parseFloat(constellation.todayWork));
                activity.loveRating.setRating(Float.parseFloat(constellation.todayLove));
                activity.wealthRating.setRating(Float.parseFloat(constellation.todayWealth));
                activity.luckyNumber.setText(constellation.todayWorkSummary);
                // todayOverallSummary is matched against the same sign names as the icon choice
                // above, to pick the matching sign's label and icon.
                String match = constellation.todayOverallSummary;
                if (match.equals("\u767d\u7f8a\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_aries));
                    // scaleDrawable returns null while imageHeight is zero, and the text then
                    // shows no icon.
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_aries), null, null, null);
                } else if (match.equals("\u91d1\u725b\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_taurus));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_taurus), null, null, null);
                } else if (match.equals("\u53cc\u5b50\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_gemini));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_gemini), null, null, null);
                } else if (match.equals("\u5de8\u87f9\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_cancer));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_cancer), null, null, null);
                } else if (match.equals("\u72ee\u5b50\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_leo));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_leo), null, null, null);
                } else if (match.equals("\u5904\u5973\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_virgo));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_virgo), null, null, null);
                } else if (match.equals("\u5929\u79e4\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_libra));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_libra), null, null, null);
                } else if (match.equals("\u5929\u874e\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_scorpio));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_scorpio), null, null, null);
                } else if (match.equals("\u5c04\u624b\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_sagittarius));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_sagittarius), null, null, null);
                } else if (match.equals("\u9b54\u7faf\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_capricorn));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_capricorn), null, null, null);
                } else if (match.equals("\u6c34\u74f6\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_aquarius));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_aquarius), null, null, null);
                } else if (match.equals("\u53cc\u9c7c\u5ea7")) {
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_pisces));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_pisces), null, null, null);
                } else {
                    // An unrecognised match value is logged and shown as Aries, whereas the
                    // no-data path below shows N/A.
                    Logger.error("ConstellationActivity", "Unknown match");
                    activity.matchContent.setText(activity.getResources().getString(R.string.constellation_aries));
                    activity.matchContent.setCompoundDrawables(activity.scaleDrawable(R.drawable.icon_horoscope_aries), null, null, null);
                }
                // Tomorrow has only overall, love and wealth bars; the model's tomorrow values are
                // not bound to any work bar.
                activity.tomorrowCommonRating.setRating(Float.parseFloat(constellation.tomorrowOverall));
                activity.tomorrowLoveRating.setRating(Float.parseFloat(constellation.tomorrowLove));
                activity.tomorrowWealthRating.setRating(Float.parseFloat(constellation.tomorrowWealth));
                // The week section is filled from the model's month fields.
                activity.weekCommonRating.setRating(Float.parseFloat(constellation.monthOverall));
                activity.weekWorkRating.setRating(Float.parseFloat(constellation.monthWork));
                // A separate try, so a bad lucky-day value only falls back to raw text and does
                // not abort the card update that follows.
                try {
                    // prefix the current year to the month and day, then reformat for display
                    String luckyDay = constellation.monthOverallSummary;
                    // Prefixes the current year to monthOverallSummary, which must be month and day as
                    // MMdd, giving an eight-digit yyyyMMdd string. That string is parsed and then
                    // reformatted for display.
                    String formatted = DateUtil.formatDate(DateUtil.parseDate(new StringBuilder(String.valueOf(DateUtil.formatNow("yyyy")))
                            .append(luckyDay).toString(), "yyyyMMdd"), DateUtil.getDatePattern());
                    activity.weekLuckyDay.setText(formatted);
                } catch (Exception e) {
                    // Any exception from parsing or formatting leaves the summary shown exactly as
                    // received.
                    activity.weekLuckyDay.setText(constellation.monthOverallSummary);
                    e.printStackTrace();
                }
                // Reached only when every view above bound without error, so the card caches only
                // data that was displayed in full.
                activity.card.setSpecificData(SerializeUtil.serialize(constellation));
                CardController.getInstance().updateCard(activity.card, true);
            } else if ((Constellation) SerializeUtil.deserialize(activity.card.getSpecificData()) == null) {
                // fortuneType picks which sign's icon, name and date to show; the rating and text
                // sections are blanked after this chain.
                if (activity.fortuneType.equals("\u91d1\u725b\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_taurus);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_taurus));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_taurus_date));
                } else if (activity.fortuneType.equals("\u53cc\u5b50\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_gemini);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_gemini));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_gemini_date));
                } else if (activity.fortuneType.equals("\u5de8\u87f9\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_cancer);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_cancer));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_cancer_date));
                } else if (activity.fortuneType.equals("\u72ee\u5b50\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_leo);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_leo));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_leo_date));
                } else if (activity.fortuneType.equals("\u5904\u5973\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_virgo);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_virgo));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_virgo_date));
                } else if (activity.fortuneType.equals("\u5929\u79e4\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_libra);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_libra));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_libra_date));
                } else if (activity.fortuneType.equals("\u5929\u874e\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_scorpio);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_scorpio));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_scorpio_date));
                } else if (activity.fortuneType.equals("\u5c04\u624b\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_sagittarius);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_sagittarius));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_sagittarius_date));
                } else if (activity.fortuneType.equals("\u9b54\u7faf\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_capricorn);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_capricorn));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_capricorn_date));
                } else if (activity.fortuneType.equals("\u6c34\u74f6\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_aquarius);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_aquarius));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_aquarius_date));
                } else if (activity.fortuneType.equals("\u53cc\u9c7c\u8fd0\u52bf")) {
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_pisces);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_pisces));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_pisces_date));
                } else {
                    // Aries and anything unknown
                    activity.constellationIcon.setBackgroundResource(R.drawable.icon_horoscope_aries);
                    activity.constellationName.setText(activity.getResources().getString(R.string.constellation_aries));
                    activity.constellationDate.setText(activity.getResources().getString(R.string.constellation_aries_date));
                }
                // All ratings go to zero and every text to N/A, and the match icon is removed so
                // no icon from an earlier bind remains.
                activity.commonRating.setRating(0.0F);
                activity.workRating.setRating(0.0F);
                activity.loveRating.setRating(0.0F);
                activity.wealthRating.setRating(0.0F);
                activity.luckyNumber.setText("N/A");
                activity.matchContent.setText("N/A");
                activity.matchContent.setCompoundDrawables(null, null, null, null);
                activity.tomorrowCommonRating.setRating(0.0F);
                activity.tomorrowLoveRating.setRating(0.0F);
                activity.tomorrowWealthRating.setRating(0.0F);
                activity.weekCommonRating.setRating(0.0F);
                activity.weekWorkRating.setRating(0.0F);
                activity.weekLuckyDay.setText("N/A");
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers get no signal of whether binding
            // finished.
            e.printStackTrace();
            Logger.error("ConstellationActivity", "Fatal error... - " + e.toString());
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Any failure during setup, such as a null view from findViewById being dereferenced, runs
        // the garbage collector and finishes the activity instead of letting the exception escape.
        try{
            // Must run before the findViewById calls below, which search this layout.
            setContentView(R.layout.constellation_main_layout);
            
            setMainTitle(getResources().getString(R.string.constellation));
            showOkButton(R.drawable.btn_title_add_selector);
            
            setTitleBarBackground();
            // Registers this activity, so its invoke method serves as the action callback.
            setActionListener(this);
            
            // Uses the application context rather than the activity, together with the handler
            // created at field initialisation.
            asyncLoader = new ConstellationController(getApplicationContext(), handler);
            
            constellationIcon = (ImageView)findViewById(R.id.constellation_icon);
            constellationName = (TextView)findViewById(R.id.constellation);
            constellationDate = (TextView)findViewById(R.id.constellation_date);
            
            commonRating = (RatingBar)findViewById(R.id.constellation_common_rating);
            workRating = (RatingBar)findViewById(R.id.constellation_work_rating);
            loveRating = (RatingBar)findViewById(R.id.constellation_love_rating);
            wealthRating = (RatingBar)findViewById(R.id.constellation_wealth_rating);
            
            luckyNumber = (TextView)findViewById(R.id.constellation_lucky_number_content);
            matchContent = (TextView)findViewById(R.id.constellation_match_content);
            // Registered on matchContent's view tree with this activity, so layout events of that
            // tree reach the listener.
            matchContent.getViewTreeObserver().addOnGlobalLayoutListener(new ConstellationLayoutListener(this));
            
            tomorrowCommonRating =  (RatingBar)findViewById(R.id.constellation_tomorrow_common_rating);
            tomorrowLoveRating = (RatingBar)findViewById(R.id.constellation_tomorrow_love_rating);
            tomorrowWealthRating = (RatingBar)findViewById(R.id.constellation_tomorrow_wealth_rating);
            
            weekCommonRating = (RatingBar)findViewById(R.id.constellation_week_common_rating);
            weekWorkRating = (RatingBar)findViewById(R.id.constellation_week_work_rating);
            weekLuckyDay = (TextView)findViewById(R.id.constellation_week_lucky_day);
            
            refreshButton = (ImageButton)findViewById(R.id.constellation_refresh);
            refreshButton.setOnClickListener(new ConstellationRefreshClickListener(this));
            
        }catch(Exception e){
            e.printStackTrace();
            System.gc();
            finish();
        }
    }
    
    // Scales the resource to imageHeight, keeping its aspect ratio
    final Drawable scaleDrawable(int resId){
        // Example: imageHeight 48 and a 96x120 source give a scale of 0.4, so the result is 38x48
        // once the width is truncated from 38.4.
        if(imageHeight != 0){
            Bitmap source = BitmapFactory.decodeResource(getResources(),
                resId);
            // The float cast keeps the ratio fractional; integer division would turn 48/120 into
            // zero.
            float scale = ((float)imageHeight) / source.getHeight();
            
            int width = (int)(source.getWidth() * scale);
            int height = imageHeight;
            
            Bitmap scaled = null;
            // A width that truncates to zero, as with a source narrower than 1/scale pixels, makes
            // createScaledBitmap throw; this method then returns null and callers show no icon.
            try{
                scaled = Bitmap.createScaledBitmap(source, width, height, true);
            }catch(Exception ex){
                Logger.error("ConstellationActivity", ex.getMessage());
                return null;
            }
            
            Drawable drawable = new BitmapDrawable(getResources(), scaled);
            // TextView.setCompoundDrawables draws each drawable at its existing bounds, so without
            // this call the icon would not appear.
            drawable.setBounds(new Rect(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()));
            
            return drawable;
        }
        // An imageHeight of zero yields null.
        return null;
    }
    
    /**
     * Like setHasWeekData, takes the activity explicitly and only sets one flag to true.
     */
    static void setHasTomorrowData(ConstellationActivity activity) {
        activity.hasTomorrowData = true;
    }
    
    static void setHasTodayData(ConstellationActivity activity) {
        activity.hasTodayData = true;
    }

    @Override
    public final void invoke() {
        // Asks the main activity held by Hao123App to add a card, passing the fixed argument 4.
        Hao123App.getMainActivity().addCard(4);
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
