package com.baidu.hao123.global.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.download.BdAbsLinearButton;
import com.baidu.hao123.global.download.BdWidget;
import com.baidu.hao123.global.download.LinearButtonClickListener;

/**
 * <p>
 * This class manages the menu items and controls the overall interaction of
 * menu panel
 * 
 */
public class BdMenuLayout extends BdWidget implements LinearButtonClickListener
{
    /**
     * default context
     */
    private Context context;

    /**
     * menubar which is the basic container of menu and support swipe
     * horizontally
     */
    private BdMenuBar menuBar;

    /**
     * the listener for tab selection
     */
    private OnTabSelectedListener listener;

    /**
     * default constructor
     * 
     * @param context
     *            Context
     */
    public BdMenuLayout(Context context)
    {
        this(context, null);
    }

    /**
     * default constructor
     * 
     * @param context
     *            Context.
     * @param attrs
     *            AttributeSet.
     */
    public BdMenuLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * default constructor
     * 
     * @param context
     *            Context.
     * @param attrs
     *            AttributeSet.
     */
    public BdMenuLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.baidu.hao123.global.download.LinearButtonClickListener#onButtonClick(com.baidu
     * .hao123.global.download.BdAbsLinearButton)
     */
    @Override
    public final void onButtonClick(BdAbsLinearButton button)
    {
        // With no listener set, button clicks are ignored.
        if (this.listener != null)
        {
            // Only BdMenuItem instances register this layout as their target (see
            // onFinishInflate), so the cast holds.
            BdMenuItem menuItem = (BdMenuItem)button;

            // The listener receives the view id, i.e. the values 1 to 8 assigned in
            // onFinishInflate.
            this.listener.onTabSelected(menuItem.getId());
        }
    }

    /**
     * <p>
     * Identifies the listener for tab selection
     * </p>
     * 
     * @param listener
     *            OnTabSelectedListener
     */
    public final void setMenuListener(OnTabSelectedListener listener)
    {
        this.listener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate()
    {
        // configure the container
        this.menuBar = (BdMenuBar)this.findViewById(R.id.menubar);

        // configure the tabs and pages
        MenuTabHost host = new MenuTabHost(this.context);

        // add page 0 and tab 0
        MenuPage page0 = new MenuPage(context);
        page0.setTitle(context.getResources().getString(R.string.menu_title_1));
        host.addPage(page0);
        // Only the first page's tab starts selected; the others change state through
        // MenuTabHost.onPageChanged.
        page0.getTab().select();

        // add these default buttons
        int[] buttonIds = {
                            1,
                            2,
                            3,
                            4,
                            5,
                            6};

        // buttonIds, enabledPics and titleIds are parallel arrays: index i describes one button.
        // The loop runs to buttonIds.length, so all three must stay the same length.
        int[] enabledPics = {
                              R.drawable.icon_menu_lang,
                              R.drawable.icon_menu_update,
                              R.drawable.icon_menu_rate,
                              R.drawable.icon_menu_download,
                              R.drawable.icon_menu_full_screen,
                              R.drawable.icon_menu_feedback};

        // All entries are 0, so setIcons leaves the disabled icon unset and a disabled item draws
        // no icon.
        int[] disabledPics = new int[buttonIds.length];

        int[] titleIds = {
                           R.string.menu_setLanguage,
                           R.string.menu_checkUpdate,
                           R.string.menu_rankMe,
                           R.string.menu_download,
                           R.string.menu_fullScreen,
                           R.string.feedback_title};

        // 判断全屏，更新文案和icon
        if (Hao123App.getMainActivity().getFullScreenController().isToolbarShown())
        {
            // not full screen
        }
        else
        {
            // full screen mode
            titleIds[4] = R.string.menu_exit_fullScreen;
            // Index 4 is the full-screen button; in full-screen mode its title and icon switch to
            // the exit variants.
            enabledPics[4] = R.drawable.icon_menu_exit_full_screen;
        }

        // These ids are what OnTabSelectedListener receives, and they must stay unique across both
        // pages (1-6 here, 7-8 below).
        int length = buttonIds.length;

        for (int i = 0; i < length; i++)
        {
            BdMenuItem button = new BdMenuItem(context);

            button.setId(buttonIds[i]);
            button.setTarget(this);
            button.setIcons(enabledPics[i], disabledPics[i]);
            button.setTitle(context.getString(titleIds[i]));
            page0.addView(button);
        }

        // add menu page 2
        int[] buttonIds1 = {
                             7,
                             8};

        int[] enabledPics1 = {
                               R.drawable.icon_menu_incognito,
                               R.drawable.icon_menu_about};

        int[] disabledPics1 = new int[buttonIds1.length];

        int[] titleIds1 = {
                            R.string.menu_incognito_mode,
                            R.string.menu_about};

        if (!Hao123App.incognitoMode)
        {
            // offer to turn incognito mode on
        }
        else
        {
            // offer to turn incognito mode off
            titleIds1[0] = R.string.menu_disable_incognito_mode;
            // Index 0 of the second page is the incognito button; its label and icon depend on
            // Hao123App.incognitoMode.
            enabledPics1[0] = R.drawable.icon_menu_disable_incognito;
        }

        // Six items fill two rows of three on page 0. MenuPage measures exactly two rows, so a
        // page holds at most six items in view.
        MenuPage page1 = new MenuPage(context);
        page1.setTitle(context.getResources().getString(R.string.menu_title_2));
        host.addPage(page1);

        int length1 = buttonIds1.length;

        for (int i = 0; i < length1; i++)
        {
            BdMenuItem item = new BdMenuItem(context);

            item.setId(buttonIds1[i]);
            item.setTarget(this);
            item.setIcons(enabledPics1[i], disabledPics1[i]);
            item.setTitle(context.getString(titleIds1[i]));
            page1.addView(item);
        }

        // The menu is built once, when inflation finishes. show() only animates on its first call.
        this.menuBar.setContent(host);
        this.menuBar.show();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // consume every touch so it does not reach the views below
        event.getAction();

        return true;
    }

}
