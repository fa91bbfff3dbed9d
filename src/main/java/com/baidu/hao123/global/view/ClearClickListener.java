/*
 * Empties the owner's EditText when its clear button is clicked, then calls the owner's
 * textChangeListener.onClear if one is set, so listeners see the emptied text first.
 */
package com.baidu.hao123.global.view;

import android.view.View;

/**
 * 清空按钮事件监听器
 */
final class ClearClickListener implements View.OnClickListener {

    /**
     * owner.
     */
    final EditTextWrapper owner;
    
    /**
     * 构造函数.
     * @param w
     *          wrapper
     */
    ClearClickListener(EditTextWrapper w) {
        owner = w;
    }
    @Override
    public void onClick(View v) {
        owner.editText.setText("");
        if (owner.textChangeListener != null) {
            owner.textChangeListener.onClear();
        }
    }

}
