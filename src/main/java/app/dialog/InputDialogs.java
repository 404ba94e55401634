/*
 * Builds and shows DialogX dialogs: a file-name prompt whose tag chips append templates, a
 * watermark prompt with an optional history list, a six-character password prompt, a bottom menu,
 * a choice dialog with indexed buttons and a watermark confirmation with icon and description. The
 * file-name and password prompts check input inside their ok callbacks; returning true there keeps
 * the dialog open so the user can correct the text, and only input that passes reaches the
 * caller's listener. Custom views are filled in OnBindView.onBind, which is also where length
 * filters and input types are set on the library's txtInput field.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.google.android.flexbox.FlexboxLayout;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.ms.scanner.R;
import com.ms.scanner.entity.WatermarkEntity;

import app.privacy.DateUtils;
import app.privacy.FileUtils;
import app.privacy.NameValidator;
import app.privacy.TipDialogs;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnIconChangeCallBack;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;

import java.util.Date;
import java.util.List;

/**
 * 输入对话框工具类
 */
public class InputDialogs {


    /**
     * A thin wrapper over appendTemplate, called by the tag chips in the file-name dialog.
     */
    public static void appendFileNameTemplate(EditText editText, String template) {
        appendTemplate(editText, template);
    }

    /**
     * inputText pre-fills the field and inputHintText shows while it is empty. Whether the dialog
     * closes is decided by the validation in the ok callback below.
     */
    public static void showFileNameInputDialog(String title, String message, String inputText, String inputHintText,
                                               OnInputDialogButtonClickListener listener) {
        InputDialog dialog = InputDialog.show(
                title,
                message,
                "确定",
                "取消");
        dialog.setInputHintText(inputHintText);
        dialog.setInputText(inputText);
        dialog.setCustomView(new OnBindView<MessageDialog>(R.layout.layout_dialog_resulttitle_input_view) {
            @Override
            public void onBind(final MessageDialog dialog, View v) {
                FlexboxLayout flexboxLayout = v.findViewById(R.id.fbl_resulttitle_tag);
                // Only TextView children of the flexbox get click handlers. Each handler reads its
                // view's tag and, when that tag is a String such as date or document, appends the
                // matching template to the input.
                int childCount = flexboxLayout.getChildCount();
                if(childCount>0){
                    for(int i=0;i<childCount;i++){
                        View view = flexboxLayout.getChildAt(i);
                        if(view instanceof TextView){
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Object tag =  view.getTag();
                                    if(tag instanceof String){
                                        String templateType = (String) tag;
                                        // dialog is the onBind parameter, so each chip writes into
                                        // the input field of the dialog it belongs to.
                                        appendFileNameTemplate(dialog.getDialogImpl().txtInput, templateType);
                                    }
                                }
                            });
                        }
                    }
                }
                // Caps file names at 40 characters. The same limit applies when appendTemplate
                // replaces the text, because input filters also run on setText.
                dialog.getDialogImpl().txtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                EditText editText = dialog.getDialogImpl().txtInput;
                // The multi-line flag lets a long name wrap onto more lines instead of scrolling
                // sideways.
                editText.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                // No upper line limit and a minimum of one line; gravity anchors the text to the
                // bottom of the field.
                editText.setMaxLines(Integer.MAX_VALUE);
                editText.setMinLines(1);
                editText.setGravity(Gravity.BOTTOM);

                editText.setVerticalScrollBarEnabled(true);
                editText.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Clears the min and max height limits first so that setHeight is not
                        // clamped, then sizes the field to its line count plus two lines of
                        // headroom. Example: 3 lines at a 40px line height give (3 + 2) * 40 =
                        // 200px.
                        editText.setMinHeight(0);
                        editText.setMaxHeight(Integer.MAX_VALUE);
                        int height = (editText.getLineCount() + 2) * editText.getLineHeight();
                        editText.setHeight(height);
                    }


                });
            }
        });


        // Checks run in order: empty, then illegal characters, then FileUtils validity. Each
        // failure shows a warning, returns true and skips listener. With a null listener, the
        // callback returns false before any check runs.
        dialog.setOkButton((dialog1, v, inputStr) -> {
            if (listener == null) {
                return false;
            }

            if (TextUtils.isEmpty(inputStr)) {
                TipDialogs.showWarning(
                        "文件名字不能为空"
                );
                // Returning true keeps the dialog open with the typed name, so the user can
                // correct it and confirm again.
                return true;
            }

            // 检查特殊字符
            if (NameValidator.hasIllegalChars(inputStr)) {
                TipDialogs.showWarning(
                        "文件名字不能包含/:*?\"<>|\\\\等特殊符号"
                );
                return true;
            }

            // 检查文件名是否合规
            if (!FileUtils.isValidFileName(inputStr)) {
                TipDialogs.showWarning(
                        "文件名不能合规"
                );
                return true;
            }

            // 通过校验，执行确认操作
            return listener.onClick(dialog1, v, inputStr);
        });
    }


    /**
     * 创建水印输入对话框
     */
    public static InputDialog createWatermarkInputDialog(
            String title,
            String message,
            String inputText,
            String inputHintText,
            CharSequence okButtonText,
            CharSequence cancelButtonText,
            List<WatermarkEntity> watermarkEntities,
            OnInputDialogButtonClickListener okButtonClickListener,
            OnInputDialogButtonClickListener cancelButtonClickListener,
            final OnHistoryItemClickListener onHistoryItemClickListener
            ){
           // InputDialog.show builds the dialog and displays it right away; the setters below
           // configure that same instance.
           InputDialog dialog = InputDialog.show(
                title,
                message,
                okButtonText,
                cancelButtonText);
        dialog.setInputHintText(inputHintText);
        dialog.setInputText(inputText);
        dialog.setCustomView(new OnBindView<MessageDialog>(R.layout.layout_dialog_watermark_input_view) {
            @Override
            public void onBind(final MessageDialog dialog, View v) {
                // The history list is shown only when there are entries; otherwise the empty-state
                // view is made visible instead. ArrayAdapter with simple_list_item_1 shows each
                // entry by its toString text.
                if(watermarkEntities!=null && watermarkEntities.size()>0){
                    v.findViewById(R.id.ll_dailog_watermark_input_history).setVisibility(View.VISIBLE);
                    ListView listView = v.findViewById(R.id.lv_dailog_watermark_input_history);
                    listView.setAdapter(new ArrayAdapter<>(v.getContext(), android.R.layout.simple_list_item_1,watermarkEntities));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The listener gets the bound dialog together with the tapped
                            // position, which indexes watermarkEntities in the order given to the
                            // adapter.
                            if(onHistoryItemClickListener!=null){
                                onHistoryItemClickListener.onItemClick(dialog,adapterView,view,position,id);
                            }
                        }
                    });
                }else{
                    v.findViewById(R.id.lv_dailog_watermark_input_enpty).setVisibility(View.VISIBLE);
                }
                // Caps watermark text at 20 characters, half of the file-name limit.
                dialog.getDialogImpl().txtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }
        });

        // Unlike the file-name and password prompts, these callbacks are attached without a
        // validation wrapper, so any check on the input is left to the caller's listeners.
        dialog.setOkButton(okButtonClickListener);
        dialog.setCancelButton(cancelButtonClickListener);
        // Unlike the other helpers, this one returns the dialog without calling show on it.
        return dialog;
    }

    /**
     * 初始化DialogX
     */
    public static void initDialogs(Context context) {
        // Hands the context to DialogX.init, which sets up the library.
        DialogX.init(context);
    }



    /**
     * 显示底部菜单
     */
    public static void showBottomMenu(CharSequence[] menus, OnMenuItemClickListener onMenuItemClickListener) {
        // Null or empty menus show nothing, and the listener is never attached.
        if(menus!=null && menus.length>0){
            BottomMenu bottomMenu = BottomMenu.build();
            // Not cancelable, so back presses and outside taps do not close the menu.
            bottomMenu.setCancelable(false);
            bottomMenu.setMenuList(menus);
            // Every item gets the same watermark icon, whatever its index or text.
            bottomMenu.setOnIconChangeCallBack(new OnIconChangeCallBack<BottomMenu>(true) {
                @Override
                public int getIcon(BottomMenu bottomMenu, int i, String item) {
                    return R.drawable.ic_watermark;
                }
            });
            // The listener is attached as given, so the return value of the caller's handler
            // controls what the menu does after a tap.
            bottomMenu.setOnMenuItemClickListener(onMenuItemClickListener);
            bottomMenu.show();
        }
    }

    /**
     * 追加文件名模板
     * @param editText EditText实例
     * @param templateType 类型：date-日期，time-时间，agreement-合同，certificate-证件，document-文档
     */
    public static void appendTemplate(EditText editText, String templateType) {
        // Returns without changes when there is no field, no text object or no template type.
        if (editText == null || editText.getText() == null || TextUtils.isEmpty(templateType)) {
            return;
        }

        String currentText = editText.getText().toString();
        // An underscore separates the template only when the field already has text. Example: scan
        // plus agreement gives scan_合同, while an empty field plus agreement gives only 合同.
        boolean hasContent = !TextUtils.isEmpty(currentText);
        StringBuilder newTextBuilder = new StringBuilder(currentText);

        // A single Date is taken per call, so the date and time templates both come from this
        // instant; DateUtils decides their format.
        Date now = new Date();
        // 根据类型追加内容
        switch (templateType) {
            // A type outside these five cases appends nothing, so the field is written back with
            // its current text.
            case "date":
                if (hasContent) newTextBuilder.append("_");
                newTextBuilder.append(DateUtils.formatDate(now));
                break;
            case "time":
                if (hasContent) newTextBuilder.append("_");
                newTextBuilder.append(DateUtils.formatTime(now));
                break;
            case "agreement":
                if (hasContent) newTextBuilder.append("_");
                newTextBuilder.append("合同");
                break;
            case "certificate":
                if (hasContent) newTextBuilder.append("_");
                newTextBuilder.append("证件");
                break;
            case "document":
                if (hasContent) newTextBuilder.append("_");
                newTextBuilder.append("文档");
                break;
        }

        // 更新EditText文本并移动光标到末尾
        if (newTextBuilder.length() > 0) {
            // setText passes through the field's input filters, so in the file-name dialog a
            // result longer than 40 characters is cut to 40. Clamping the cursor to 40 keeps
            // setSelection inside that shortened text. Example: 38 existing characters plus _合同
            // make 41, which is stored as 40 with the cursor at 40.
            editText.setText(newTextBuilder.toString());
            editText.setSelection(Math.min(newTextBuilder.toString().length(),40));
        }
    }





    /**
     * 显示密码输入对话框
     */
    public static void showPasswordInputDialog(
            String title,
            String message,
            String inputText,
            String inputHintText,
            OnInputDialogButtonClickListener listener){
        // Follows the file-name dialog's ok-callback pattern, but the check is for exactly six
        // characters instead of the file-name rules.
        InputDialog dialog = InputDialog.show(
                title,
                message,
                "确定",
                "取消");
        dialog.setInputHintText(inputHintText);
        dialog.setInputText(inputText);
        dialog.setCustomView(new OnBindView<MessageDialog>(R.layout.layout_dialog_password_input_view){
            @Override
            public void onBind(final MessageDialog dialog, View v) {
                EditText editText = dialog.getDialogImpl().txtInput;
                // The length filter stops typing after six characters and the ok callback rejects
                // anything shorter; the password variation masks what is typed.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setGravity(Gravity.CENTER);
            }
        });
        dialog.setOkButton((dialog1, v, inputStr) -> {
            if (listener == null) {
                return false;
            }
            // Empty input is rejected before the length check. Both failures return true without
            // calling listener.
            if (TextUtils.isEmpty(inputStr)) {
                TipDialogs.showWarning(
                        "文件名字不能为空"
                );
                return true;
            }
            // Example: 12345 has length 5 and gets the warning, while 123456 is passed on to the
            // listener.
            if(inputStr.length() != 6){
                TipDialogs.showWarning("请输入6位密码");
                return true;
            }
            // From here the caller's return value decides whether the dialog closes.
            return listener.onClick(dialog1, v, inputStr);
        });
    }

    /**
     * 显示选择对话框
     * @param title 标题
     * @param message 消息内容
     * @param listener 按钮点击监听器
     * @param buttonTexts 按钮文本，最多支持3个按钮
     */
    public static void showSelectDialog(String title, String message, OnDialogButtonListener listener, String... buttonTexts) {
        // One handler serves all three buttons and tells them apart by view id: btn_selectPositive
        // reports ok and 0, btn_selectNegative reports cancel and 1, btn_selectOther reports other
        // and 2. Any other id reports an empty type and index -1.
        OnDialogButtonClickListener<MessageDialog> clickListener = (dialog, v) -> {
            if (listener != null) {
                int buttonId = v.getId();
                String buttonType = "";
                int buttonIndex = -1;

                if (buttonId == R.id.btn_selectPositive) {
                    buttonType = "ok";
                    buttonIndex = 0;
                } else if (buttonId == R.id.btn_selectNegative) {
                    buttonType = "cancel";
                    buttonIndex = 1;
                } else if (buttonId == R.id.btn_selectOther) {
                    buttonType = "other";
                    buttonIndex = 2;
                }

                listener.onButtonClick(dialog, v, buttonType, buttonIndex);
            }
            // Always false, so every button closes the dialog after the listener has been
            // notified.
            return false;
        };

        // 创建对话框并显示
        String ok = "";
        String cancel = "";
        String other = "";
        // Button texts fill ok, cancel and other in that order, and unused slots stay empty
        // strings. Four or more texts match no case, so all three slots stay empty. Example: two
        // texts Yes and No give ok Yes, cancel No and other empty.
        if(buttonTexts !=null && buttonTexts.length>0){
            switch (buttonTexts.length){
                case 1:
                    ok = buttonTexts[0];
                    break;
                case 2:
                    ok = buttonTexts[0];
                    cancel = buttonTexts[1];
                    break;
                case 3:
                    ok = buttonTexts[0];
                    cancel = buttonTexts[1];
                    other = buttonTexts[2];
                    break;
            }
        }

        MessageDialog dialog =  new MessageDialog(title, message, ok, cancel,other);
        dialog.setButtonOrientation(LinearLayout.VERTICAL);
        dialog.setOkButton(clickListener);
        dialog.setCancelButton(clickListener);
        dialog.setOtherButton(clickListener);
        dialog.show();
    }



    /**
     * 对话框按钮点击监听器
     */
    public interface OnDialogButtonListener {
        /**
         * 按钮点击回调
         * @param dialog 对话框实例
         * @param v 点击的视图
         * @param buttonType 按钮类型：ok/cancel/other
         * @param buttonIndex 按钮索引：0-确定，1-取消，2-其他选项
         */
        void onButtonClick(MessageDialog dialog, View v, String buttonType, int buttonIndex);
    }

    /**
     * 显示水印选择对话框
     */
    public static void showWatermarkSelectDialog(
            String title,
            String message,
            @DrawableRes int iconId,
            String description,
            String confirmText,
            String cancelText,
            OnDialogButtonClickListener<MessageDialog> confirmListener,
            OnDialogButtonClickListener<MessageDialog> cancelListener
    ) {
        // MessageDialog.show displays the dialog at once with fixed button labels, which
        // setOkButton and setCancelButton then replace with confirmText and cancelText.
        MessageDialog dialog = MessageDialog.show(
                title,
                message,
                "确定",
                "取消"
        ).setCustomView(new OnBindView<MessageDialog>(R.layout.layout_watermark_select_view) {
            @Override
            public void onBind(MessageDialog dialog, View v) {
                ImageView img_ico = v.findViewById(R.id.img_ico);
                img_ico.setImageResource(iconId);
                TextView content = v.findViewById(R.id.desc_content);
                content.setText(description);
            }
        }).setOkButton(confirmText).setCancelButton(cancelText);

        // The click listeners are attached as a separate step; the text setters above only change
        // the labels.
        dialog.setOkButton(confirmListener);
        dialog.setCancelButton(cancelListener);
    }

    /**
     * Gives the caller the bound dialog together with the ListView click details from the
     * watermark history list.
     */
    public interface OnHistoryItemClickListener{
       void onItemClick(final MessageDialog dialog, AdapterView<?> adapterView, View view, int position, long id);
    }
}
