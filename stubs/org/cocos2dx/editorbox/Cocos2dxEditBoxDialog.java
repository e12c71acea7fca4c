/*
 * Stand-in for the engine's native edit box: a dialog with one edit field holding the default
 * text.
 */
package org.cocos2dx.editorbox;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditBoxDialog extends Dialog {

    public Cocos2dxEditBoxDialog(Context context, String msg, String defText, int inputMode, int inputFlag, int returnType, int maxlen) {
        super(context);
        setTitle(msg);
        EditText input = new EditText(context);
        input.setText(defText);
        setContentView(input);
    }
}
