/*
 * Shows a business-card OCR result as an editable table and writes it into the device contacts.
 * onCreate reads the recognizer's XML string from the launching Intent. parseResult turns each
 * recognized cell into a key/value item and files it under RecognizeData field index 0 to 5, and
 * initComponent then renders every field as table rows. Text edits update the shared data object
 * in place, while adding, deleting or changing a key alters the lists and rebuilds the whole table
 * through notifyDataChanged. The confirm button runs save2Contacts, which inserts one raw contact
 * plus data rows for it, and closes the screen only when saving succeeds.
 */
package com.velvalia.ocr;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 名片识别结果展示
 */
public class BusinessCardActivity extends Activity implements OnClickListener {
    /** 填写联系人姓名的提示 */
    private static final String TIP_WRITE_NAME = "请填写联系人姓名";
    /** 属性编辑Intent中用到的联系人字段 */
    private static final String INTENT_EXTRA_NAME_FIELD = "field";
    /** 属性编辑Intent中用到的联系人字段对应的属性值在列表中的位置 */
    private static final String INTENT_EXTRA_NAME_INDEX = "index";
    /** 属性编辑Intent中用到的联系人字段对应的属性名 */
    private static final String INTENT_EXTRA_NAME_KEY = "key";

    /**
     * Log tag is the fully qualified class name, so it changes if the class is moved or renamed.
     */
    private final String TAG = getClass().getName();
    /** 布局填充器 */
    private LayoutInflater inflater;
    /** 识别结果容器 */
    private TableLayout tblResult;
    /** 识别结果 */
    private RecognizeData data;

    /**
     * 创建可增加属性的行
     *
     * @param field
     *            联系人字段
     * @return 包含可增加属性控件的TableRow
     */
    private TableRow createControl(final String field) {
        // Inflated with a null parent; the row is attached later by initComponent through
        // tblResult.addView.
        TableRow controlRow = (TableRow) inflater.inflate(
                R.layout.row_result_control, null);
        ImageView ivPlus = (ImageView) controlRow.findViewById(R.id.id_iv_plus);
        TextView tvAdd = (TextView) controlRow.findViewById(R.id.id_tv_add);
        // The label is the localized "add" text followed by the field's display text from
        // FIELD_TEXT_MAP.
        String label = getResources().getString(R.string.add)
                + RecognizeData.FIELD_TEXT_MAP.get(field);
        tvAdd.setText(label);

        // One listener serves both the plus icon and the text, so a tap on either adds exactly one
        // item.
        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                // A new item takes the first candidate key for the field and an empty value. The
                // table is then rebuilt so the new row appears with its own index.
                String key = RecognizeData.FIELD_CANDIDATE_ARRAY_MAP.get(field)[0];
                data.addData(field, key, "");
                notifyDataChanged();
            }
        };
        ivPlus.setOnClickListener(listener);
        tvAdd.setOnClickListener(listener);

        return controlRow;
    }

    /**
     * 创建分割线
     *
     * @return 分割线TableRow
     */
    private TableRow createDivider() {
        TableRow divider = (TableRow) inflater.inflate(
                R.layout.row_result_divider, null);
        return divider;
    }

    /**
     * 创建可编辑控件控件
     *
     * @param field
     *            联系人字段
     * @param idx
     *            联系人字段属性在列表中的位置
     * @return 包括属性TextView、属性值EditText、删除按钮的TableRow
     */
    private TableRow createEditableRow(final String field, final int idx) {
        // Stays null when no item exists at idx, and the caller passes the result straight to
        // addView.
        TableRow row = null;
        final RecognizeDataItem result = data.getDataItem(field, idx);
        if (result != null) {
            row = (TableRow) inflater.inflate(R.layout.row_result_editable,
                    null);
            TextView tvKey = (TextView) row.findViewById(R.id.id_tv_key);
            tvKey.setText(result.getKey());
            final EditText etValue = (EditText) row
                    .findViewById(R.id.id_et_value);
            // The value is filled in before the watcher is attached, so this initial setText does
            // not write back into data.
            etValue.setText(result.getValue());
            etValue.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable str) {
                    // Each keystroke overwrites the item at idx. The table is not rebuilt here, so
                    // focus and cursor stay in the field while typing.
                    data.updateValue(field, idx, etValue.getText().toString());
                }
            });

            ImageView ivSub = (ImageView) row.findViewById(R.id.id_iv_sub);
            ivSub.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting shifts the later items down by one, and every listener holds its
                    // idx as a captured constant. A full rebuild is therefore needed so each row's
                    // idx again matches its list position.
                    data.delData(field, idx);
                    notifyDataChanged();
                }
            });
            RelativeLayout rltlyKey = (RelativeLayout) row
                    .findViewById(R.id.id_rltly_key);
            rltlyKey.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The field, index and current key travel as extras; onActivityResult reads
                    // the same three extras back to know which item to rename.
                    Intent intent = new Intent(BusinessCardActivity.this,
                            EditKeyActivity.class);
                    intent.putExtra(INTENT_EXTRA_NAME_FIELD, field);
                    intent.putExtra(INTENT_EXTRA_NAME_INDEX, idx);
                    intent.putExtra(INTENT_EXTRA_NAME_KEY, result.getKey());
                    // Request code 0 is not checked in onActivityResult; only the result code
                    // decides whether the key is applied.
                    startActivityForResult(intent, 0);
                }
            });
        }
        return row;
    }

    /**
     * 创建属性名不可编辑的控件
     *
     * @param field
     *            联系人字段
     * @param idx
     *            联系人字段属性在列表中的位置
     * @return 包括属性TextView、属性值EditText的TableRow
     */
    private TableRow createRow(final String field, final int idx) {
        // Same as createEditableRow but without the delete button or key-edit click, and it is
        // used only for field index 0. Those entries therefore keep their fixed keys such as 姓名
        // and 单位.
        TableRow row = null;
        final RecognizeDataItem result = data.getDataItem(field, idx);
        if (result != null) {
            row = (TableRow) inflater.inflate(R.layout.row_result_business_card,
                    null);
            TextView tvKey = (TextView) row.findViewById(R.id.id_tv_key);
            tvKey.setText(result.getKey());
            final EditText etValue = (EditText) row
                    .findViewById(R.id.id_et_value);
            etValue.setText(result.getValue());

            etValue.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable str) {
                    // Keeps the data object in step with the text box, so save2Contacts reads the
                    // latest edited value without touching the views.
                    data.updateValue(field, idx, etValue.getText().toString());
                }
            });
        }
        return row;
    }

    /**
     * 将英文属性转换为中文属性
     *
     * @param key
     *            英文属性名
     * @return 中文属性名
     */
    private String en2zh(String key) {
        // Any English key not listed below, including an empty one, falls back to 其他. parseResult
        // skips items with that key, so such cells never reach the table.
        String zhKey = "其他";

        // Comparisons ignore case, so "NAME" and "name" both map to 姓名. Several English keys share
        // one Chinese key, for example tel_pager and tel_home both become 住宅电话 and are later saved
        // as a home phone.
        if ("name".equalsIgnoreCase(key)) {
            zhKey = "姓名";
        } else if ("title".equalsIgnoreCase(key)) {
            zhKey = "称谓";
        } else if ("educate".equalsIgnoreCase(key)) {
            zhKey = "称谓";
        } else if ("role".equalsIgnoreCase(key)) {
            zhKey = "称谓";
        } else if ("org".equalsIgnoreCase(key)) {
            zhKey = "单位";
        } else if ("department".equalsIgnoreCase(key)) {
            zhKey = "部门";
        } else if ("adr".equalsIgnoreCase(key)) {
            zhKey = "公司地址";
        } else if ("postalcode".equalsIgnoreCase(key)) {
            zhKey = "邮编";
        } else if ("tel".equalsIgnoreCase(key)) {
            zhKey = "工作电话";
        } else if ("tel_org".equalsIgnoreCase(key)) {
            zhKey = "工作电话";
        } else if ("tel_cell".equalsIgnoreCase(key)) {
            zhKey = "移动电话";
        } else if ("tel_extension".equalsIgnoreCase(key)) {
            zhKey = "住宅电话";
        } else if ("tel_home".equalsIgnoreCase(key)) {
            zhKey = "住宅电话";
        } else if ("tel_pager".equalsIgnoreCase(key)) {
            zhKey = "住宅电话";
        } else if ("tel_voice".equalsIgnoreCase(key)) {
            zhKey = "住宅电话";
        } else if ("tel_assistant".equalsIgnoreCase(key)) {
            zhKey = "住宅电话";
        } else if ("fax_home".equalsIgnoreCase(key)) {
            zhKey = "住宅传真";
        } else if ("fax_org".equalsIgnoreCase(key)) {
            zhKey = "工作传真";
        } else if ("fax".equalsIgnoreCase(key)) {
            zhKey = "工作传真";
        } else if ("url".equalsIgnoreCase(key)) {
            zhKey = "主页";
        } else if ("url_org".equalsIgnoreCase(key)) {
            zhKey = "主页";
        } else if ("email".equalsIgnoreCase(key)) {
            zhKey = "工作邮箱";
        } else if ("impp".equalsIgnoreCase(key)) {
            zhKey = "QQ";
        }
        return zhKey;
    }

    /**
     * 中文地址属性转换为Android中的地址类型
     *
     * @param key
     *            中文属性名
     * @return Android中地址的属性
     */
    private int getAddressType(String key) {
        // Keys are compared exactly and case sensitively. Anything not listed stays TYPE_CUSTOM,
        // and save2Contacts then stores the key itself as the address LABEL.
        int addressType = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
        if (key.equals("家庭地址")) {
            addressType = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
        } else if (key.equals("公司地址")) {
            addressType = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
        } else if (key.equals("其他")) {
            addressType = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
        }
        return addressType;
    }

    /**
     * 中文邮箱属性转换为Android中的邮箱类型
     *
     * @param key
     *            中文属性名
     * @return Android中邮箱的属性
     */
    private int getEmailType(String key) {
        // For example, 工作邮箱 from en2zh becomes TYPE_WORK. A user-edited key such as 私人邮箱 stays
        // TYPE_CUSTOM and is saved as the email label.
        int emailType = ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM;
        if (key.equals("家庭邮箱")) {
            emailType = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
        } else if (key.equals("工作邮箱")) {
            emailType = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
        } else if (key.equals("其他")) {
            emailType = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
        }
        return emailType;
    }

    /**
     * 中文网络协议属性转换为Android中的网络协议类型
     *
     * @param key
     *            中文属性名
     * @return Android中网络协议的属性
     */
    private int getImProtocalType(String key) {
        // Unmatched keys stay PROTOCOL_CUSTOM, and save2Contacts then writes the key as
        // CUSTOM_PROTOCOL. The QQ key produced by en2zh for impp maps to PROTOCOL_QQ.
        int protocalType = ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM;
        if (key.equals("AIM")) {
            protocalType = ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM;
        } else if (key.equals("MSN")) {
            protocalType = ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN;
        } else if (key.equals("雅虎")) {
            protocalType = ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO;
        } else if (key.equals("Skype")) {
            protocalType = ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE;
        } else if (key.equals("QQ")) {
            protocalType = ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ;
        } else if (key.equals("Google")) {
            protocalType = ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;
        } else if (key.equals("ICQ")) {
            protocalType = ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ;
        } else if (key.equals("Jabber")) {
            protocalType = ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER;
        }
        return protocalType;
    }

    /**
     * 中文电话属性转换为Android中的电话类型
     *
     * @param key
     *            中文属性名
     * @return Android中电话的属性
     */
    private int getPhoneType(String key) {
        // Every phone and fax key en2zh can produce (住宅电话, 移动电话, 工作电话, 工作传真, 住宅传真) matches a
        // branch here. Only keys typed by the user can end up as TYPE_CUSTOM with a label.
        int phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
        if (key.equals("住宅电话")) {
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        } else if (key.equals("移动电话")) {
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        } else if (key.equals("工作电话")) {
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        } else if (key.equals("工作传真")) {
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
        } else if (key.equals("住宅传真")) {
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
        } else if (key.equals("其他")) {
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
        }
        return phoneType;
    }

    /**
     * 中文网站属性转换为Android中的网站类型
     *
     * @param key
     *            中文属性名
     * @return Android中网站的属性
     */
    private int getWebsiteType(String key) {
        // These numbers are the Android Website TYPE values: 1 homepage, 2 blog, 6 FTP, 7 other. A
        // result of 0 is TYPE_CUSTOM, and the key is stored as LABEL.
        int websiteType = ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM;
        // 主页 is the only website key en2zh produces, both for url and url_org, so recognized sites
        // are saved as homepages.
        if (key.equals("主页")) {
            websiteType = ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE;
        } else if (key.equals("博客")) {
            websiteType = ContactsContract.CommonDataKinds.Website.TYPE_BLOG;
        } else if (key.equals("FTP")) {
            websiteType = ContactsContract.CommonDataKinds.Website.TYPE_FTP;
        } else if (key.equals("其他")) {
            websiteType = ContactsContract.CommonDataKinds.Website.TYPE_OTHER;
        }
        return websiteType;
    }

    /**
     * 初始化控件
     */
    private void initComponent() {
        // Rebuilds the whole table from data each time, which keeps every row's captured index
        // aligned with its list.
        tblResult.removeAllViews();
        String[] fields = RecognizeData.FIELDS;
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            List<RecognizeDataItem> results = data.getData(field);
            if (results != null) {
                for (int j = 0; j < results.size(); j++) {
                    // Field index 0 holds the fixed name, title, organization and department
                    // entries. Their rows use createRow, without delete or key editing, and the
                    // field gets no add control below.
                    if (field.equals(RecognizeData.FIELDS[0])) {
                        tblResult.addView(createRow(field, j));
                    } else {
                        tblResult.addView(createEditableRow(field, j));
                    }
                }
            }

            // Every other field ends with an "add" row even when its list is null or empty, so the
            // user can still add a first entry.
            if (!field.equals(RecognizeData.FIELDS[0])) {
                tblResult.addView(createControl(field));
            }
            // A divider follows every field, including the last one.
            tblResult.addView(createDivider());
        }
    }

    /**
     * 当数据发生改变时通知
     */
    private void notifyDataChanged() {
        // Only redraws the table; data is already updated by the caller before this is invoked.
        Log.v(TAG, "notifyDataChanged");
        initComponent();
    }

    /**
     * 解析返回的结果
     *
     * @param strResult
     *            OCR返回的结果
     */
    private void parseResult(String strResult) {
        // Logs the full recognized text, including any personal details read from the card.
        Log.v(TAG, "parseResult, strResult = " + strResult);
        // A new data object is created before parsing, so even if parsing throws, data is non-null
        // and initComponent can still render.
        data = new RecognizeData();
        // 添加默认属性
        data.addData(RecognizeData.FIELDS[0], "姓名", "");
        data.addData(RecognizeData.FIELDS[0], "称谓", "");
        data.addData(RecognizeData.FIELDS[0], "单位", "");
        data.addData(RecognizeData.FIELDS[0], "部门", "");

        try {
            // A default DOM factory; the entity features below are set before newDocumentBuilder
            // so the builder inherits them.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止加载外部实体
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // 解析器不支持时保持默认设置
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The string is encoded and decoded with the same platform default charset, so the
            // text round-trips into the parser. A null strResult throws here and is handled by the
            // catch below.
            BufferedReader bin = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(strResult.getBytes())));
            InputSource sSource = new InputSource(bin);
            Document document = db.parse(sSource);
            document.normalize();
            Element docElement = document.getDocumentElement();
            // 获取识别结果
            NodeList list = docElement.getElementsByTagName("cell");
            // getElementsByTagName matches cell elements at any depth under the root, in document
            // order.
            for (int i = 0; i < list.getLength(); i++) {
                Element cell = (Element) list.item(i);
                // Only the first result inside a cell is used, and a cell without any result is
                // skipped entirely.
                NodeList listResult = cell.getElementsByTagName("result");
                if (listResult.getLength() > 0) {
                    Element result = (Element) listResult.item(0);
                    // The item attribute names the card field in English. After en2zh it is one of
                    // the Chinese keys, and from that key the target field index is chosen.
                    String key = en2zh(cell.getAttribute("item").trim());
                    String value = result.getAttribute("text").trim();
                    // 根据属性名确定放入的字段
                    int dataIndex = 0;
                    // Keys go to index 1 phones, 2 emails, 3 addresses, 4 IM and 5 websites. Phone
                    // and fax are tested first, so 工作传真 lands in phones. Keys that match nothing,
                    // such as 姓名 or 邮编, stay in index 0.
                    if (key.indexOf("电话") >= 0 || key.indexOf("传真") >= 0) {
                        dataIndex = 1;
                    } else if (key.indexOf("邮箱") >= 0) {
                        dataIndex = 2;
                    } else if (key.indexOf("主页") >= 0) {
                        dataIndex = 5;
                    } else if (key.indexOf("QQ") >= 0) {
                        dataIndex = 4;
                    } else if (key.indexOf("地址") >= 0) {
                        dataIndex = 3;
                    } else if (key.indexOf("其他") >= 0) {
                        // Unknown items are dropped rather than shown.
                        continue;
                    }

                    // 根据属性名合并重复的属性
                    if (key.equals("称谓") || key.equals("部门")
                            || key.equals("单位") || key.equals("姓名")) {
                        // These four keys are single-valued, so repeated cells are joined. If 单位
                        // already holds "Acme" and another cell reads "Labs", the value becomes
                        // "Acme Labs".
                        RecognizeDataItem existingItem = data.getDataItem(
                                RecognizeData.FIELDS[dataIndex], key);
                        if (existingItem != null) {
                            // A match against one of the blank defaults yields a leading space,
                            // for example "" plus "Alice" gives " Alice"; save2Contacts trims
                            // these values before storing them.
                            existingItem.setValue(existingItem.getValue() + " " + value);
                        } else {
                            // 将结果放入容器
                            data.addData(RecognizeData.FIELDS[dataIndex], key,
                                    value);
                        }
                    } else {
                        // 将结果放入容器
                        data.addData(RecognizeData.FIELDS[dataIndex], key,
                                value);
                    }
                }

            }
        } catch (Exception e) {
            // Any parse failure lands here. Items added before the error stay in data, and the
            // table still shows them along with the defaults.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = "解析识别结果失败";

            // The stack trace goes to standard error only; the user gets no on-screen message from
            // this block.
            e.printStackTrace();
        }
    }

    /**
     * 将识别结果保存到系统联系人中
     *
     * @return 是否成功保存
     */
    private boolean save2Contacts() {
        // Returns true only after all inserts below have been issued; a blank name returns false
        // so onClick keeps the screen open.
        boolean ret = false;
        // 获取联系人姓名，如果姓名为空则提示填写联系人姓名
        String strName = data.getValue(RecognizeData.FIELDS[0], "姓名");
        // A name of only spaces counts as blank.
        if (strName.trim().equals("")) {
            Toast.makeText(this, TIP_WRITE_NAME, Toast.LENGTH_SHORT).show();
            // 如果填写了联系人姓名则保存到系统联系人中
        } else {
            // Inserting empty values into RawContacts creates a new raw contact. Its id, parsed
            // from the returned Uri, links every following data row to it.
            ContentResolver resolver = getContentResolver();

            ContentValues contentValues = new ContentValues();
            // 生成新的联系人
            Uri newRawContactUri = resolver.insert(
                    ContactsContract.RawContacts.CONTENT_URI, contentValues);
            long resContactId = ContentUris.parseId(newRawContactUri);
            // The same ContentValues is reused for each row, so it is cleared before each one to
            // avoid leaking columns from the previous row.
            contentValues.clear();

            // 为联系人添加姓名
            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,
                    resContactId);
            // The name row gets given name and, when present, the title as SUFFIX, all in one
            // StructuredName row.
            contentValues.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            contentValues
                    .put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            data.getValue(RecognizeData.FIELDS[0], "姓名").trim());
            // 为联系人添加称谓
            String title = data.getValue(RecognizeData.FIELDS[0], "称谓");
            // The title is stored trimmed and only when non-blank, so no empty suffix is written.
            if (title != null && !title.trim().equals("")) {
                contentValues
                        .put(ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
                                data.getValue(RecognizeData.FIELDS[0], "称谓")
                                        .trim());
            }
            // The name row is always inserted, since reaching this branch means the name is
            // non-blank.
            resolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);
            // 为联系人添加公司名和部门名
            if (!data.getValue(RecognizeData.FIELDS[0], "单位").trim().equals("")
                    || !data.getValue(RecognizeData.FIELDS[0], "部门").trim()
                            .equals("")) {
                // One Organization row carries both company and department. It is written when
                // either is non-blank, so a blank one is stored as an empty string.
                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,
                        resContactId);
                contentValues
                        .put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                contentValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
                        data.getValue(RecognizeData.FIELDS[0], "单位").trim());
                contentValues.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
                        data.getValue(RecognizeData.FIELDS[0], "部门").trim());
                resolver.insert(ContactsContract.Data.CONTENT_URI,
                        contentValues);
            }

            // 将联系人的电话信息保存到通讯录
            List<RecognizeDataItem> phoneInfos = data
                    .getData(RecognizeData.FIELDS[1]);
            // Phone values are stored as typed, without trimming, and each item becomes its own
            // Phone row.
            if (phoneInfos != null) {
                for (RecognizeDataItem info : phoneInfos) {
                    contentValues.clear();
                    // 添加电话号码
                    contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,
                            resContactId);
                    contentValues.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    contentValues.put(
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            info.getValue());
                    // 添加电话号码类型
                    int phoneType = getPhoneType(info.getKey());
                    contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            phoneType);
                    // LABEL is set only for TYPE_CUSTOM rows, because the contacts provider shows
                    // the label in place of a standard type name.
                    if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        contentValues
                                .put(ContactsContract.CommonDataKinds.Phone.LABEL,
                                        info.getKey());
                    }

                    resolver.insert(ContactsContract.Data.CONTENT_URI,
                            contentValues);
                }
            }

            // 将联系人的Email信息保存到通讯录
            List<RecognizeDataItem> emailInfos = data
                    .getData(RecognizeData.FIELDS[2]);
            // Same pattern as phones: one Email row per item, and a label only for custom types.
            if (emailInfos != null) {
                for (RecognizeDataItem info : emailInfos) {
                    contentValues.clear();
                    // 添加Email
                    contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,
                            resContactId);
                    contentValues.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                    contentValues.put(ContactsContract.CommonDataKinds.Email.DATA,
                            info.getValue());
                    // 添加Email类型
                    int emailType = getEmailType(info.getKey());
                    contentValues.put(ContactsContract.CommonDataKinds.Email.TYPE,
                            emailType);
                    if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) {
                        contentValues.put(ContactsContract.CommonDataKinds.Email.LABEL,
                                info.getKey());
                    }
                    resolver.insert(ContactsContract.Data.CONTENT_URI,
                            contentValues);
                }
            }

            // 将联系人的地址信息保存到通讯录
            List<RecognizeDataItem> addressInfos = data
                    .getData(RecognizeData.FIELDS[3]);
            // Addresses are inserted only when the address list exists; postal codes come from
            // field index 0 under the key 邮编, where parseResult puts them.
            if (addressInfos != null) {
                List<RecognizeDataItem> postalCodes = data.getData(RecognizeData.FIELDS[0], "邮编");
                for (int i = 0; i < addressInfos.size(); i++) {
                    RecognizeDataItem info = addressInfos.get(i);
                    contentValues.clear();
                    // 添加地址
                    contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,
                            resContactId);
                    contentValues
                            .put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                    contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                            info.getValue());
                    // Postcodes pair with addresses by position. With two addresses and one
                    // postcode, the first address gets it and the second is saved without one.
                    if (postalCodes.size() > i) {
                        contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                                postalCodes.get(i).getValue());
                    }
                    // 添加地址类型
                    int addressType = getAddressType(info.getKey());
                    contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                            addressType);
                    if (addressType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM) {
                        contentValues
                                .put(ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
                                        info.getKey());
                    }

                    resolver.insert(ContactsContract.Data.CONTENT_URI,
                            contentValues);
                }
            }

            // 将联系人的网络联系信息保存到通讯录
            List<RecognizeDataItem> imInfos = data
                    .getData(RecognizeData.FIELDS[4]);
            // Each IM item becomes one Im row, with the key stored as CUSTOM_PROTOCOL when it
            // matches no built-in protocol.
            if (imInfos != null) {
                for (RecognizeDataItem info : imInfos) {
                    contentValues.clear();
                    // 添加网络联系方式
                    contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,
                            resContactId);
                    contentValues.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                    contentValues.put(ContactsContract.CommonDataKinds.Im.DATA,
                            info.getValue());
                    // 添加网络联系方式类型
                    int imProtocalType = getImProtocalType(info.getKey());
                    contentValues
                            .put(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                                    imProtocalType);
                    if (imProtocalType == ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM) {
                        contentValues.put(
                                ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL,
                                info.getKey());
                    }
                    resolver.insert(ContactsContract.Data.CONTENT_URI,
                            contentValues);
                }
            }

            // 将联系人的网站信息保存到通讯录
            List<RecognizeDataItem> websiteInfos = data
                    .getData(RecognizeData.FIELDS[5]);
            // Each website item becomes one Website row, labelled with its key when the type is
            // custom.
            if (websiteInfos != null) {
                for (RecognizeDataItem info : websiteInfos) {
                    contentValues.clear();
                    // 添加网站
                    contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,
                            resContactId);
                    contentValues.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                    contentValues.put(ContactsContract.CommonDataKinds.Website.URL,
                            info.getValue());
                    // 添加网站类型
                    int websiteType = getWebsiteType(info.getKey());
                    contentValues.put(ContactsContract.CommonDataKinds.Website.TYPE,
                            websiteType);
                    if (websiteType == ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM) {
                        contentValues.put(ContactsContract.CommonDataKinds.Website.LABEL,
                                info.getKey());
                    }
                    resolver.insert(ContactsContract.Data.CONTENT_URI,
                            contentValues);
                }
            }

            // Reached after all inserts are issued; the return values of the data-row inserts are
            // not examined.
            ret = true;
            Toast.makeText(this, "识别结果已保存到系统联系人中", Toast.LENGTH_SHORT)
                    .show();
        }
        return ret;
    }

    /**
     * The parameter named data shadows the field, so the field is reached through this.data below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The returned Intent is expected to carry the same field, index and key extras that
            // createEditableRow sent; the index defaults to 0 if missing.
            String field = data.getExtras().getString(INTENT_EXTRA_NAME_FIELD);
            int idx = data.getExtras().getInt(INTENT_EXTRA_NAME_INDEX, 0);
            String key = data.getExtras().getString(INTENT_EXTRA_NAME_KEY);
            // Renames the item in place, and the rebuild then shows the new key in its row.
            this.data.updateKey(field, idx, key);
            notifyDataChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_btn_back:
            finish();
            break;
        case R.id.id_btn_confirm:
            // The activity closes only on a successful save, so a missing name leaves the user on
            // this screen with the toast.
            if (save2Contacts()) {
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise the platform
        // rejects the call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_business_card);
        // The inflater and tblResult must be set before initComponent runs, because every row
        // builder uses them.
        inflater = LayoutInflater.from(BusinessCardActivity.this);

        tblResult = (TableLayout) findViewById(R.id.id_tbllyt_result);

        String strResult = getIntent().getStringExtra(
                OcrCaptureVC.KEY_RECOG_RESULT_TEXT);
        // Parsing must finish before initComponent, since it creates the data object that the
        // table is built from.
        parseResult(strResult);

        ImageButton btnBack = (ImageButton) findViewById(R.id.id_btn_back);
        ImageButton btnConfirm = (ImageButton) findViewById(R.id.id_btn_confirm);
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Builds the first table view from the parsed data; later changes redraw through
        // notifyDataChanged.
        initComponent();
    }
}
