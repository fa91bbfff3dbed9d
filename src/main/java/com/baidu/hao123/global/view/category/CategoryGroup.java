/*
 * Turns category JSON into an ordered list of groups and builds each group's site grid when it is
 * first asked for. parseGroups puts the popular-sites group first, then adds one normal group per
 * category. It saves the raw content and its version when that version is newer than the stored
 * one. getView later builds either a PopSitesLayout or a SitesLayout for a group, fills it with
 * one child view per entry, and returns that same cached layout on every later call.
 */
package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.CategoryController;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CategoryGroup {

    /**
     * Holds PopSiteEntry objects for a POPULAR group and SiteEntry objects otherwise, because
     * getView casts each element according to type.
     */
    public List items = new ArrayList<>();

    /**
     * Chooses which layout getView builds and which entry class every item must be.
     */
    public GroupType type = GroupType.NORMAL;

    public String title;

    /**
     * Path under icons/category/ ending in .png, set by parseGroups.
     */
    public String iconPath;

    /**
     * Built on the first getView call and reused after that, so items added later never appear in
     * an existing layout.
     */
    private SitesLayout sitesLayout;

    private PopSitesLayout popSitesLayout;

    /**
     * Only the layout matching the type is built. The passed context is used for the layout
     * itself, while child views get the application context.
     */
    public final View getView(final Context context) {
        if (this.type == GroupType.POPULAR) {
            if (this.popSitesLayout == null) {
                this.popSitesLayout = new PopSitesLayout(context);
                // 设置背景
                this.popSitesLayout.setBackgroundResource(R.drawable.bg_gray_repeat);
                BitmapUtils.setRepeatBackground(this.popSitesLayout);
                final int count = this.items.size();
                for (int i = 0; i < count; i++) {
                    final PopSiteEntry item = (PopSiteEntry)this.items.get(i);
                    // createView returns the entry's cached view if it already has one, so each
                    // entry always supplies the same child view instance.
                    final View view = item.createView(Hao123App.getInstance().getApplicationContext());
                    ((PopSitesItem)view).setParentLayout(this.popSitesLayout);
                    if (view != null) {
                        this.popSitesLayout.addView(view);
                    }
                }
            }
            return this.popSitesLayout;
        } else {
            if (this.sitesLayout == null) {
                this.sitesLayout = new SitesLayout(context);
                // 设置背景
                this.sitesLayout.setBackgroundResource(R.drawable.bg_gray_repeat);
                BitmapUtils.setRepeatBackground(this.sitesLayout);
                final int count = this.items.size();
                for (int i = 0; i < count; i++) {
                    final SiteEntry item = (SiteEntry)this.items.get(i);
                    final View view = item.createView(Hao123App.getInstance().getApplicationContext());
                    ((SitesItem)view).setParentLayout(this.sitesLayout);
                    if (view != null) {
                        this.sitesLayout.addView(view);
                    }
                }
            }
            return this.sitesLayout;
        }

    }

    /**
     * Expects a root object holding head.version, body.pop and body.categories. Returns null when
     * body or pop is missing, or when any step throws and lands in the catch below, for example a
     * missing head, categories or items array.
     */
    public static List parseGroups(final String content, final Language language) {
        final List groups = new ArrayList<>();

        try {
            final JSONObject rootObject = new JSONObject(content);
            // 解析head
            final JSONObject headObject = rootObject.optJSONObject("head");
            // A missing or non-numeric version falls back to -1.
            final int version = StringUtils.toInt(headObject
                    .optString("version"), -1);
            // 解析body
            final JSONObject bodyObject = rootObject.optJSONObject("body");
            if (bodyObject != null) {
                final JSONArray popArray = bodyObject.optJSONArray("pop");
                if (popArray != null) {
                    // 解析热门站点
                    final CategoryGroup resMainGroup = new CategoryGroup();
                    resMainGroup.type = GroupType.POPULAR;
                    resMainGroup.title = Hao123App.appContext
                            .getString(R.string.lbl_pop_title);
                    // The popular group takes a fixed icon and a localized title rather than
                    // values from the JSON.
                    resMainGroup.iconPath = "icons/category/ic_pop_site.png";
                    for (int i = 0; i < popArray.length(); i++) {
                        final JSONObject popObject = (JSONObject)popArray.opt(i);
                        final PopSiteEntry item = new PopSiteEntry();
                        item.title = popObject.optString("title");
                        item.url = popObject.optString("url");
                        resMainGroup.items.add(item);
                    }
                    groups.add(resMainGroup);

                    final JSONArray categories = bodyObject.optJSONArray("categories");
                    for (int i = 0; i < categories.length(); i++) {
                        final JSONObject categoryObject = (JSONObject)categories.opt(i);
                        final CategoryGroup subCat = new CategoryGroup();
                        subCat.title = categoryObject.optString("itemTitle");
                        // An icon value of "news" gives icons/category/news.png.
                        subCat.iconPath = "icons/category/"
                                + categoryObject.optString("icon")
                                + ".png";
                        subCat.type = GroupType.NORMAL;

                        final JSONArray items = categoryObject.optJSONArray("items");
                        for (int j = 0; j < items.length(); j++) {
                            final JSONObject itemObject = (JSONObject)items.opt(j);
                            final SiteEntry item = new SiteEntry();
                            item.title = itemObject.optString("title");
                            item.url = itemObject.optString("url");
                            subCat.items.add(item);
                        }
                        groups.add(subCat);
                    }

                    // This runs only after every group has parsed, so content that fails part way
                    // is never written. Example: with stored version 3 and content version 5, the
                    // file is written and 5 is stored; a second call with version 5 writes
                    // nothing.
                    if (AppConfig.getInstance().getCategoryVersion(language) < version) {
                        final String fileName = CategoryController
                                .getCategoryFileName(language);
                        CategoryController.writeCategoryFile(fileName, content);
                        AppConfig.getInstance().saveCategoryVersion(language, version);
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.debug("Category.GroupData", "Exception : " + e.getMessage());
            return null;
        }

        return groups;
    }
}
