/*
 * Registered as one TextWatcher, it forwards each of the three callbacks to every watcher in
 * owner.watchers in list order, passing the arguments through unchanged.
 */
package com.baidu.hao123.global.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * 文字编辑事件分派
 */
final class TextWatcherDispatcher implements TextWatcher {

    /**
     * owner.
     */
    final EditTextWrapper owner;
    
    /**
     * 构造函数.
     * @param w
     *          wrapper
     */
    TextWatcherDispatcher(EditTextWrapper w) {
        owner = w;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // owner.watchers is read on every callback, so watchers added or removed between text
        // changes take effect on the next change.
        for (TextWatcher w : (List<TextWatcher>) owner.watchers) {
            w.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        for (TextWatcher w : (List<TextWatcher>) owner.watchers) {
            w.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        for (TextWatcher w : (List<TextWatcher>) owner.watchers) {
            w.onTextChanged(s, start, before, count);
        }
    }

    
}
