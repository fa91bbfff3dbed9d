/*
 * Watches the rename field. It enables the confirm button only while text is present and removes /
 * \ ? * : < > | as soon as one is typed or pasted. The cleaned text is written back and a toast is
 * shown.
 */
package com.baidu.hao123.global.fileexplorer;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.MessageUtils;

final class RenameNameWatcher
  implements TextWatcher
{
  final FileExplorerPanel panel;
  private final Button button;
  private final EditText nameInput;

  RenameNameWatcher(FileExplorerPanel paramFileExplorerPanel, Button paramButton, EditText paramEditText)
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
        // "/" in replaceAll is a regex with no special meaning, so it removes slashes literally,
        // like the plain replace calls after it.
        String cleaned = paramEditable.toString().replaceAll("/", "").replace("\\", "").replace("?", "").replace("*", "").replace("<", "").replace(">", "").replace("|", "").replace(":", "");
        // Setting text re-enters afterTextChanged once with text that needs no cleaning; an
        // emptied field then disables the button.
        this.nameInput.setText(cleaned);
        // Moves the cursor to the end of the cleaned text, e.g. "x:y" becomes "xy" with the cursor
        // at 2.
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
