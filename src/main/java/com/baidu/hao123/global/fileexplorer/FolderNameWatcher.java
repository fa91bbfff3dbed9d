/*
 * Watches the create-folder name field. It keeps the confirm button enabled only while text is
 * present, and strips the characters / \ ? * : < > | whenever one appears, writing the cleaned
 * text back and showing a toast.
 */
package com.baidu.hao123.global.fileexplorer;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.MessageUtils;

final class FolderNameWatcher
  implements TextWatcher
{
  final FileExplorerPanel panel;
  private final Button button;
  private final EditText nameInput;

  FolderNameWatcher(FileExplorerPanel paramFileExplorerPanel, Button paramButton, EditText paramEditText)
  {
    this.panel = paramFileExplorerPanel;
    this.button = paramButton;
    this.nameInput = paramEditText;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    if (paramEditable.toString().length() > 0)
    {
      this.button.setEnabled(true);
      if ((paramEditable.toString().contains("/")) || (paramEditable.toString().contains("\\")) || (paramEditable.toString().contains("?")) || (paramEditable.toString().contains("*")) || (paramEditable.toString().contains(":")) || (paramEditable.toString().contains("<")) || (paramEditable.toString().contains(">")) || (paramEditable.toString().contains("|")))
      {
        // replaceAll treats "/" as a regex, but "/" has no special meaning there, so it removes
        // slashes literally like the other replace calls.
        String cleaned = paramEditable.toString().replaceAll("/", "").replace("\\", "").replace("?", "").replace("*", "").replace("<", "").replace(">", "").replace("|", "").replace(":", "");
        // setText fires afterTextChanged again with the cleaned text, which contains none of the
        // characters, so it stops after one extra pass; if cleaning empties the field, that pass
        // disables the button.
        this.nameInput.setText(cleaned);
        // Puts the cursor at the end, e.g. "a/b" becomes "ab" with the cursor at 2.
        this.nameInput.setSelection(cleaned.length());
        MessageUtils.showToastRes(R.string.browser_fileexplorer_filename_illegal);
      }
    }
    else
    {
      this.button.setEnabled(false);
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int start, int before, int count)
  {
  }
}
