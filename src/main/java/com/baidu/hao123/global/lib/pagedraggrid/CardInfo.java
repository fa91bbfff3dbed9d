/*
 * Mutable, serializable description of one card, carried as a view tag in the grid. The shorter
 * constructors chain to the full one, filling cardId with -1 and logoState with 0. CardPage reads
 * style and span to choose which views of a page it returns, reads cardId to drop a card, and
 * rewrites position from view order when cards are synced.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import com.baidu.hao123.global.util.LocaleUtil;

import java.io.Serializable;

public final class CardInfo implements Serializable {

    /**
     * Full constructor; every other constructor delegates here, and no constructor sets hidden,
     * highlighted or visited, so each starts false.
     */
    public CardInfo(long cardId, String imageKey, int type, int position, int span, int style,
            String key, String data, String lang, String title, String url, int logoState, String domain) {
        this.cardId = cardId;
        this.imageKey = imageKey;
        this.type = type;
        this.position = position;
        this.span = span;
        this.style = style;
        this.specificKey = key;
        this.specificData = data;
        this.lang = lang;
        this.title = title;
        this.url = url;
        this.logoState = logoState;
        this.domain = domain;
    }
    
    
    public CardInfo(String imageKey, int type, int position, int span, int style, String key,
            String data, String lang, String title, String url, String domain) {
        // No id is given, so cardId becomes -1, shared by every card made this way; removeCardById
        // with -1 would drop all of them together.
        this(-1, imageKey, type, position, span, style, key, data, lang, title, url, 0,domain);
    }

    /**
     * Arguments map in order to imageKey, span, style, specificKey and specificData. The current
     * language is used, and title, url and domain are null.
     */
    public CardInfo(String imageKey,  int span, int style, String key, String data) {
        // type becomes 0 and position -1 until a sync assigns one; cardId and logoState get -1 and
        // 0 as in the other short constructor.
        this(-1, imageKey, 0, -1, span, style, key, data, LocaleUtil.getCurrentLanguageCode(), null,null,0,null);
    }

    public String toString() {
        // Lists every field except the three flags; null strings print as "null", and style, an
        // int, goes through %s, which prints its decimal value.
        return String.format(
                "id=%d,imageKey=%s ,type=%d,position=%d,span=%d,style=%s,specificKey=%s,specificData=%s,lang=%s,title=%s,url=%s,logoState=%d,domain=%s",
                cardId,
                imageKey,
                type,
                position,
                span,
                style,
                specificKey,
                specificData,
                lang,
                title,
                url,
                logoState,
                domain);
    }

    public int getSpan() {
        return span;
    }

    public int getStyle() {
        return style;
    }

    public String getSpecificData() {
        return specificData;
    }

    
    private long cardId;
    private String imageKey;
    private String specificKey;
    private String specificData;
    private String lang;
    private String title;
    private String url;
    private int type;
    private int position;
    private int style;
    private int span;
    private int logoState;
    private String domain;


    /**
     * Set outside the constructors; only the setters change hidden and highlighted.
     */
    private boolean hidden = false;
    private boolean highlighted = false;
    /**
     * Only ever goes from false to true, through markVisited; nothing here clears it.
     */
    private boolean visited = false;

    public long getCardId() {
        return cardId;
    }

    /**
     * CardPage calls this with the view's key in the grid's view array before handing the list to
     * the adapter.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getImageKey() {
        return this.imageKey;
    }

    public void setLogoState(int logoState) {
        this.logoState = logoState;
    }

    public void setSpecificData(String specificData){
        this.specificData = specificData;
    }
    
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getType() {
        return type;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getLogoState() {
        return logoState;
    }

    public String getDomain() {
        return domain;
    }
    
    public boolean isHidden() {
        return hidden;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getLang() {
        return lang;
    }

    public boolean isVisited() {
        return visited;
    }

    public void markVisited() {
        visited = true;
    }

    public String getSpecificKey() {
        return specificKey;
    }

}
