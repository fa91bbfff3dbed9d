/*
 * Dialog whose content is described by a PopupDialogParams and built by a PopupDialogController.
 * The setters here, including both setTitle overrides, only write into the params; nothing reaches
 * the controller until applyParams copies them over, so applyParams has to run after the setters.
 * onCreate then has the controller build its views, and show resets the controller's list view
 * once the dialog is up.
 */
package com.baidu.hao123.global.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.hao123.global.R;

/**
 * 自定义Dialog
 */
public final class CustomDialog extends Dialog {

    /**
     * alert dialog.
     */
    private PopupDialogController dialogController;
    
    /**
     * alert params
     */
    private final PopupDialogParams alertParams;

    /**
     * 构造函数.
     * @param context
     *            上下文
     */
    public CustomDialog(Context context) {
        // The public constructor forwards to the private one; the byte argument only selects that
        // overload.
        this(context, (byte) 0);
    }

    /**
     * 构造函数.
     * @param context
     *            上下文
     * @param ignored
     *            not used
     */
    private CustomDialog(Context context, byte ignored) {
        super(context, R.style.BdDialogTheme);
        // The controller gets this dialog and its window, which exists once super has run.
        dialogController = new PopupDialogController(context, this, getWindow());
        alertParams = new PopupDialogParams(context);
    }

    /**
     * 设置负按钮.
     */
    public void setNegativeButton() {
        alertParams.negativeText = alertParams.context.getText(R.string.btn_cancel);
        // A null listener leaves the cancel button with no callback of its own.
        alertParams.negativeListener = null;
    }

    /**
     * 设置正按钮.
     * @param onClickListener
     *            监听器
     */
    public void setPositiveButton(DialogInterface.OnClickListener onClickListener) {
        alertParams.positiveText = alertParams.context.getText(R.string.btn_ok);
        alertParams.positiveListener = onClickListener;
    }

    /**
     * set message
     * @param message
     *             message
     */
    public void setMessage(CharSequence message) {
        alertParams.message = message;
    }

    /**
     * set multi items
     * @param items
     *           items
     * @param checkedItems
     *           checked
     * @param onClickListener
     *           listener
     */
    public void setMultiChoiceItems(CharSequence[] items,
            boolean[] checkedItems, OnMultiChoiceClickListener onClickListener) {
        alertParams.items = items;
        alertParams.multiChoiceListener = onClickListener;

        alertParams.checkedItems = checkedItems;
        // Marks the items as multi-choice; checkedItems is stored here by reference.
        alertParams.multiChoice = true;
    }

    /**
     * apply dialog params.
     */
    public void applyParams() {
        alertParams.apply(dialogController);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogController.setupViews();
        getWindow().getDecorView().setBackgroundDrawable(null);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so the title reaches the dialog only through the params on
        // applyParams.
        alertParams.title = title;
    }

    @Override
    public void setTitle(int titleId) {
        alertParams.title = alertParams.context.getText(titleId);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, when onCreate has already built the views through setupViews.
        dialogController.resetListView();
    }

}
