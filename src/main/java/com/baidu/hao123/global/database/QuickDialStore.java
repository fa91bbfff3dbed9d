/*
 * Keeps one shared quick-dial card list per process, backed by a JSON file whose root object holds
 * a "quickdial" array of card objects. checkFileAvailable must run first, because it picks the
 * file path; with no path, queryCards returns null unless cards are already cached. queryCards
 * serves the in-memory list while the app language is unchanged and reads the file on the first
 * query. It falls back to language-filtered default cards, written straight back, when the file is
 * empty or unreadable or the language has changed. Edits go through updateCard on the cached list,
 * or through saveAsync, which hands a list to a SaveAndRefreshTask thread.
 */
package com.baidu.hao123.global.database;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.controller.CardColumn;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuickDialStore {

	/**
	 * Full path of the JSON file, set only by checkFileAvailable; null until then, or when no
	 * storage is usable.
	 */
	private String dbPath;

	private static QuickDialStore instance;

	/**
	 * Language code the cached cards belong to; null until the first query, then compared with the
	 * current app language on every query.
	 */
	private String langStr;
	
	/**
	 * Cached CardInfo list, package-visible so SaveAndRefreshTask can clear and refill it on the
	 * main thread.
	 */
	List cards;
	
	/**
	 * Resolved once at class load, so the application instance must already exist when this class
	 * is first touched.
	 */
	private static String dirPath = Hao123App.getInstance().getFilesDir().getAbsolutePath();
	private static String fileName = "quickdial";
	
	private static String TAG = "FDBUtil";

	/**
	 * Synchronized so that two concurrent first callers cannot create two stores.
	 */
	public static synchronized QuickDialStore getInstance() {
		if (instance == null) {
			instance = new QuickDialStore();
		}
		return instance;
	}

	private QuickDialStore() {

	}

	/**
	 * Each call starts a new thread; the write, the read-back and the cache refresh never run on
	 * the caller's thread.
	 */
	public final void saveAsync(List cards,Handler handler) {
		SaveAndRefreshTask task = new SaveAndRefreshTask(this,cards,handler);
		Thread t = new Thread(task);
		t.start();
	}
	
	public final List queryCards(){
		Logger.debug(TAG, "queryCards...before...LangUtils.getAppLangStr().."+LocaleUtil.getCurrentLanguageCode()
				+" , mLangStr ="
				+langStr);
		// langStr starts null, so the first query in a process reads the saved file, and any
		// query after a language switch rebuilds from the defaults and overwrites the file.
		if(LocaleUtil.getCurrentLanguageCode().equals(langStr)){//不改变语言
			if(null!=cards && cards.size()>0){//缓存里取
				return cards;
			}else{//文件里取
				if(null!=dbPath){
					// The cache is empty, so the file is read again; readDb substitutes defaults
					// if the file is empty or fails to read.
					cards = readDb();
				}else{
					cards = null;
				}
			}
		}else if(null==langStr && null!=dbPath){//进程内首次查询
			// Recorded before reading, so later queries in the same language take the cached
			// branch.
			langStr = LocaleUtil.getCurrentLanguageCode();
			cards = readDb();
		}else{//语言改变了
			if(null!=dbPath){
				cards = loadDefaultCards();
			}else{//文件不可用
				cards = null;
			}
		}
		return cards;
	}
	
	/**
	 * Null or empty lists are ignored, so the file is never emptied; otherwise FileWriter
	 * truncates and replaces the whole file. Synchronized with updateCard on this instance, so a
	 * write and an in-place card swap never overlap.
	 */
	final synchronized void writeDb(List cards){
		if(cards==null||cards.size()==0){
			return;
		}
		Logger.debug(TAG, "writeFileDb...");
		String json = parse2Json(cards);
		File file = new File(dbPath);
		BufferedWriter writer = null;
		FileWriter fw=null;
		try {
			if (!file.exists()){
				file.createNewFile();
			}
			fw = new FileWriter(file);
			writer = new BufferedWriter(fw,8192);
			writer.write(json);
			writer.flush();
		}catch(FileNotFoundException fe){
			Logger.error(TAG, "writeFileDb...FileNotFoundException..."+fe.getMessage());
			return;
		} catch (IOException e) {
			Logger.error(TAG, "writeFileDb...IOException..."+e.getMessage());
			return;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if(null!=fw){
					fw.close();
				}
			} catch (IOException ie) {
				Logger.error(TAG, "writeFileDb...finally...IOException..."+ie.getMessage());
			}
		}
	}
	
	final List readDb(){
		String json = null;
		InputStream inputStream=null;
		BufferedReader reader=null;
		try {
			inputStream = new FileInputStream(dbPath);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer sb = new StringBuffer(8192);
			String line;
			// Lines are joined without separators, which is enough for the single-line JSON that
			// writeDb produces.
			while ((line=reader.readLine()) != null) {
				sb.append(line);
			}
			json =  sb.toString();
			reader.close();
			inputStream.close();
		} catch (Exception e) {
			Logger.error(TAG, "readFileDb..."+e.getMessage());
			json = null;
		}
		
		// Empty content, or any read error including a missing file, falls through to the
		// defaults, which are then written back.
		if(!TextUtils.isEmpty(json)){
			return parseJson(json);
		}else{
			return loadDefaultCards();
		}
	}
	
	/**
	 * Also sets langStr to the current language, so the next query treats this list as current.
	 * Example: after a language switch, queryCards lands here, and the file then holds only the
	 * cards that CardUtil.filterByLang keeps for the new language.
	 */
	private List loadDefaultCards(){
		List cards = CardUtil.loadDefaultCards();
		List result = CardUtil.filterByLang(cards,LocaleUtil.getCurrentLanguageCode());
		langStr = LocaleUtil.getCurrentLanguageCode();
		writeDb(result);
		return result;
	}
	
	/**
	 * Returns null if any put throws; a card with no image key is stored with "img1".
	 */
	private static String parse2Json(List cards) {

		String json = null;

		JSONObject root = new JSONObject();
		try {
			JSONArray cardArray = new JSONArray();
			Iterator cardIterator = cards.iterator();
			while (cardIterator.hasNext()) {
				CardInfo card = (CardInfo) cardIterator.next();
				JSONObject cardObject = new JSONObject();
				cardObject.put(CardColumn._id.name(), card.getCardId());
				cardObject.put(CardColumn.imgKey.name(), card.getImageKey()==null?"img1":card.getImageKey());
				cardObject.put(CardColumn.type.name(), card.getType());
				cardObject.put(CardColumn.position.name(), card.getPosition());
				cardObject.put(CardColumn.span.name(), card.getSpan());
				cardObject.put(CardColumn.style.name(), card.getStyle());
				cardObject.put(CardColumn.specifyKey.name(), card.getSpecificKey());
				cardObject.put(CardColumn.specifyData.name(), card.getSpecificData());
				cardObject.put(CardColumn.lang.name(), card.getLang());
				cardObject.put(CardColumn.title.name(), card.getTitle()==null?"img1":card.getTitle());
				cardObject.put(CardColumn.url.name(), card.getUrl()==null?"img1":card.getUrl());
				cardObject.put(CardColumn.logoState.name(), card.getLogoState());
				cardObject.put(CardColumn.domain.name(), card.getDomain());
				cardArray.put(cardObject);
			}
			root.put("quickdial", cardArray);
			json = root.toString();
		} catch (Exception e) {
			Logger.error(TAG, "parseList2Json...Exception..."+e.getMessage());
		}
		return json;

	}

	/**
	 * Reads back every stored field except the id, logoState and domain: logoState is reset to 0
	 * and domain is recomputed from the url. A JSONException stops parsing and returns the cards
	 * read so far, so a malformed root gives an empty list, not null.
	 */
	private static List parseJson(String json) {

		List cards = null;
		try {
			cards = new ArrayList();
			JSONObject root = new JSONObject(json);
			JSONArray cardArray = root.getJSONArray("quickdial");
			String originalUrl;
			int logoState;
			int type;
			for (int i = 0; i < cardArray.length(); i++) {
				JSONObject cardObject = cardArray.getJSONObject(i);
				String imageKey = cardObject.getString(CardColumn.imgKey.name());
				type = cardObject.getInt(CardColumn.type.name());
				int position = cardObject.getInt(CardColumn.position.name());
				int span = cardObject.getInt(CardColumn.span.name());
				int style = cardObject.getInt(CardColumn.style.name());
				String specifyKey = cardObject.getString(CardColumn.specifyKey.name());
				String specifyData = cardObject.getString(CardColumn.specifyData.name());
				String lang = cardObject.getString(CardColumn.lang.name());
				String title = cardObject.getString(CardColumn.title.name());
				originalUrl = cardObject.getString(CardColumn.url.name());
				logoState = 0;
				String domain = StringUtils.getDomain(originalUrl);
				CardInfo cardInfo = new CardInfo(position, imageKey, type, position, span, style, specifyKey, specifyData,
						lang, title, originalUrl, logoState, domain);
				cards.add(cardInfo);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "parseCardsFromJson..."+e.getMessage());
		}
		return cards;
	}
	
	/**
	 * Replaces the first cached card whose position equals the given card's position. If none
	 * matches or nothing is cached, the list is left as it is, and the file is never touched here.
	 */
	public final synchronized void updateCard(CardInfo card){
		Logger.debug(TAG, "updateCards...card..."+card);
		if(null==cards){
			return;
		}
		int size = cards.size();
		int curPos = card.getPosition();
		if(cards==null||size<=0){
			return;
		}
		for(int i=0;i<size;i++){
			CardInfo exist = (CardInfo)cards.get(i);
			int existPos = exist.getPosition();
			if(existPos==curPos){
				// Inserting at i and then removing i+1 swaps the element in place, keeping the
				// list size and all other indices unchanged.
				cards.add(i, card);
				cards.remove(i+1);
				break;
			}
		}
	}

	/**
	 * Prefers the internal files dir, where openFileOutput with MODE_PRIVATE creates the file.
	 * External storage is used only if that fails, and false means it is not mounted.
	 */
	public final boolean checkFileAvailable() {
		boolean result = true;
		String path = dirPath + System.getProperty("file.separator") + fileName;
		File file = new File(path);
		Logger.debug(TAG, "checkFileAvailable ...path.."+dirPath);
		// An existing internal file is reused without checking that it is writable.
		if(file.exists()){
			dbPath = path;
		}else{
		
		try {
			// Opening and closing the stream creates an empty private file; readDb later treats
			// that empty content as a reason to load defaults.
			Hao123App.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE).close();
		} catch (FileNotFoundException e) {
			Logger.error(TAG, "checkFileAvailable ...FileNotFoundException.."+e.getMessage());
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String extPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + AppConstants.appDir;
				Logger.debug(TAG, "checkExternalFileOK ...path.."+extPath);
				File extDir = new File(extPath);
				if (!extDir.exists()) {
					extDir.mkdir();
				}
				dbPath = extPath + fileName;
				return true;
			}else{
				dbPath = null;
				return false;
			}
		} catch (IOException e) {
			Logger.error(TAG, "checkFileAvailable ...IOException.."+e.getMessage());
		}
		// Reached after creation succeeds or after an IOException, so the internal path is kept in
		// both cases and true is returned.
		dbPath = path;
		}
		return  result;
	}
}
