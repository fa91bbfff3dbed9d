/*
 * Holds page spacing and margins as pixel sizes read from dimension resources once, when the class
 * is first initialised; CardPage uses marginLeft and marginBottom to place its logo.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.ResourceUtil;

public final class CardLayoutConstants {
    
    /**
     * Because these are static finals, a configuration change does not re-read them.
     */
    public static final int cardVSpace = ResourceUtil.getDimensionPixelSize(R.dimen.main_page_card_vspace);
    public static final int cardHSpace= ResourceUtil.getDimensionPixelSize(R.dimen.main_page_card_hspace);
    public static final int marginLeft = ResourceUtil.getDimensionPixelSize(R.dimen.main_page_margin_left);
    public static final int marginRight = ResourceUtil.getDimensionPixelSize(R.dimen.main_page_margin_right);
    public static final int marginTop = ResourceUtil.getDimensionPixelSize(R.dimen.main_page_margin_top);
    public static final int marginBottom = ResourceUtil.getDimensionPixelSize(R.dimen.main_page_margin_bottom);
    public static final String emptyString = null;
}
