/*
 * Searches the device's contacts as the user types and lists matching phone numbers, email
 * addresses and SMS conversation counts, with long-press dialogs to copy, dial or open messages.
 * Each text change increments changeCount and posts a request to mHandler, which starts a MyThread
 * that runs searchInfo off the UI thread and posts its result back tagged with the count it
 * started under. The handler installs that result into the static m_list only when the tag still
 * equals changeCount, so replies from superseded searches are dropped, and then the static
 * EfficientAdapter redraws from m_list. onItemLongClick stores the pressed row in tmpInfo before
 * showDialog, and the dialog listeners read tmpInfo when an item is tapped.
 */
package com.velvalia.hcicloudinput;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalia.util.debug.JTLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LocalSearch extends ListActivity implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemLongClickListener {
	/**
	 * Row kinds stored in ItemDate.type. Each matching contact yields a number row, plus an email
	 * row and an SMS row when it has those.
	 */
	private static final int ID_NUMBER = 0;
	private static final int ID_EMAIL = 1;
	private static final int ID_SMS = 2;
	/**
	 * Dialog ids passed to showDialog; onItemLongClick maps each row type to the dialog id of the
	 * same value.
	 */
	private static final int ID_DLG_NUMBER = 0;
	private static final int ID_DLG_EMAIL = 1;
	private static final int ID_DLG_SMS = 2;
	/**
	 * Positions of the entries in the number dialog's item list; any position other than ID_COPY
	 * dials.
	 */
	private static final int ID_COPY = 0;
	private static final int ID_DAIL = 1;
	
	private EditText mQueryPrefill;
	private EfficientAdapter mAdapter;
	
	/**
	 * One result row. The constructor with arguments copies each string and replaces null with an
	 * empty string, so getView can concatenate fields without producing the text null.
	 */
	public class ItemDate{
		public String name;
		public String phone;
		public String email;
		public int smsCount;
		public int type;
		
		public ItemDate(){
			name = new String();
			phone = new String();
			email = new String();
			smsCount = 0;
			type = ID_NUMBER;
		}
		public ItemDate(String name,String phone,String email,int type,int count){
			if(name != null)
				this.name = new String(name);
			else
				this.name = new String();
			if(phone != null)
				this.phone = new String(phone);
			else
				this.phone = new String();
			if(email != null)
				this.email = new String(email);
			else
				this.email = new String();
			this.smsCount = count;
			this.type = type;
		}
	}
	/**
	 * Row last pressed. It is set before a dialog is shown and read by the dialog listeners at tap
	 * time.
	 */
	private ItemDate tmpInfo = null;
	/**
	 * Static so the static EfficientAdapter can read it. The handler replaces the reference with
	 * each accepted search result, and onCreate clears it because it outlives the activity
	 * instance.
	 */
	public static List<ItemDate> m_list = new ArrayList<ItemDate>();
	  
	private Thread mThread = null;  
	private MyThread mRunThread = null;
	/**
	 * Generation counter for the query text, incremented on every text change; a search result is
	 * applied only if it carries the current value.
	 */
	private int changeCount = 0;
	/**
	 * Platform API level. The default 3 holds until onCreate reads the real value, and levels
	 * above 4 select the com.android.contacts queries.
	 */
	private int SDK_VERSION = 3;
	/**
	 * Created with the activity, so handleMessage runs on the thread that built it. A what of 2
	 * starts a search and a what of 1 delivers one.
	 */
	private Handler mHandler = new Handler(){			
		public void handleMessage(Message msg){
			Bundle bData;
			String string;
			int count;
			switch(msg.what){
			case 1:
				bData = msg.getData();
			    count = bData.getInt("COUNT");
				// Example: typing a then ab makes changeCount 2, so a late reply tagged 1 is
				// ignored and only the reply tagged 2 updates the list and hides the spinner.
				if(count == changeCount){
					m_list = mRunThread.mlist;
					setProgressBarIndeterminateVisibility(false);
					updatelist();
				}
				break;
			case 2:
				setProgressBarIndeterminateVisibility(true);
			    bData = msg.getData();
			    count = bData.getInt("COUNT");
			    string = bData.getString("DATA");
			    // A new worker is started for every request and tagged with the current
			    // changeCount rather than the bundle's COUNT. Earlier workers keep running; their
			    // replies are only filtered above, and mRunThread now points at the newest worker.
			    mRunThread = new MyThread();
		    	mRunThread.setData(string, changeCount);
		    	mThread = new Thread(mRunThread);
		    	mThread.start();
				break;
			}
		}	
	};	
	
	
	public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Must precede setContentView, because window features have to be requested before content
        // is set; it enables the title-bar spinner the handler toggles.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.localsearch);
        SDK_VERSION = getSDKversion();
        
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemLongClickListener(this);
        
        mAdapter = new EfficientAdapter(this);
        setListAdapter(mAdapter);
        // m_list is static, so results from a previous instance would otherwise appear in the new
        // list.
        if(m_list != null)
        	m_list.clear();
   
        TextWatcher watcher = new TextWatcher(){
            public void afterTextChanged(final Editable s) {	
            	}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
 
            	// Reads the whole field rather than the changed range, so each request carries the
            	// full query text.
            	String buffer = mQueryPrefill.getEditableText().toString();
            	changeCount++;
            	Message msg = new Message();	
            	msg.what = 2;
            	Bundle dt = new Bundle();
            	dt.putInt("COUNT", changeCount);
            	dt.putString("DATA", buffer);
            	msg.setData(dt);
            	mHandler.sendMessage(msg);
            }
        };
        
        mQueryPrefill = (EditText)findViewById(R.id.search_edit);
        mQueryPrefill.addTextChangedListener(watcher);
        mQueryPrefill.setOnClickListener(this);
        mQueryPrefill.setOnKeyListener(this);
        mQueryPrefill.setSingleLine(true);
    }
	
	/**
	 * The listeners read the tmpInfo field when tapped instead of capturing a row, so they act on
	 * the row stored by the latest onItemLongClick.
	 */
	@Override  
    protected Dialog onCreateDialog(int id) {
        CustomItemsDialog builder = null;     
        switch(id) {      
        case ID_DLG_NUMBER: 	
        	builder = new CustomItemsDialog(this);    
        	builder.setTitle(R.string.app_name);                 
        	builder.setItems(new String[] {"复制号码", "拨号"},          
                    new DialogInterface.OnClickListener() {          
                    public void onClick(DialogInterface dialog, int pos) {
                    	if (pos == ID_COPY) {
                    		ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    		// Copies the number with a trailing space appended.
                    		cmb.setText(new String(tmpInfo.phone + " "));	
                    		Toast.makeText(LocalSearch.this, "已复制号码", Toast.LENGTH_SHORT).show();	
                    	}else {	
                    		// ACTION_DIAL only opens the dialer with the number filled in; the
                    		// user still places the call.
                    		String uri = new String("tel://");
                    		uri += tmpInfo.phone;
                    		Intent myIt = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                    		startActivity(myIt);	
                    	}
                     }          
            });          
            break;    
        case ID_DLG_EMAIL: 	
        	builder = new CustomItemsDialog(this);    
        	builder.setTitle(R.string.app_name);                 
        	
        	builder.setItems(new String[] {"复制邮箱"},
                    new DialogInterface.OnClickListener() {          
                    public void onClick(DialogInterface dialog, int pos) {           
                    		ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    		cmb.setText(new String(tmpInfo.email + " "));	
                    		Toast.makeText(LocalSearch.this, "已复制邮箱地址", Toast.LENGTH_SHORT).show();	
                     }          
            });          
            break;
        case ID_DLG_SMS: 	
        	builder = new CustomItemsDialog(this);    
        	builder.setTitle(R.string.app_name);                 
        	builder.setItems(new String[] {"查看会话"},  
                    new DialogInterface.OnClickListener() {          
                    public void onClick(DialogInterface dialog, int pos) {
                    	Uri smsToUri;
                    	if(SDK_VERSION > 4){
                    		smsToUri = Uri.parse("smsto:" + tmpInfo.phone);
                    	}else{
                    		smsToUri = Uri.parse("smsto://" + tmpInfo.phone);
                    	}
                    	Intent cintent = new Intent(Intent.ACTION_SENDTO, smsToUri);                                                           
                    	startActivity(cintent); 
                    }          
            });          
	 		}  
        // Null for an id not handled above.
        return builder;
	}
	
	/**
	 * Pairs with onResume so the analytics library can time the visible session.
	 */
	@Override
	protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
	}
	
	/**
	 * Only records the tapped row in tmpInfo. The type branches take no action, and the dialogs
	 * are reached by long press.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		registerForContextMenu(l);
		tmpInfo = m_list.get(position);
		if(tmpInfo.type == ID_SMS) {			
		}else if(tmpInfo.type == ID_NUMBER) {			
		}else if(tmpInfo.type == ID_EMAIL) {			
		}
		return;
	}
	
	/**
	 * Build.VERSION.SDK is a string, and a non-numeric value leaves the fallback of 3.
	 */
	private int getSDKversion(){
		int version = 3;
		
		try{
			version = Integer.valueOf(Build.VERSION.SDK);
		}catch (NumberFormatException e){			;
		}

		JTLog.i("INPUT", "SDK VERSION " + version);
		return version;
	}
	/**
	 * Builds a WHERE clause in which every character of key must occur somewhere in the column,
	 * joined by and. Example: key ab with column name gives name like '%a%' and name like '%b%'.
	 * The key arrives quote-doubled by formatSQL, so a quote gets one more quote, giving '%''%',
	 * and the loop stops there. Later characters are left to the regionMatches filter. A null or
	 * empty key gives an empty string.
	 */
	private String formatString(String key,String str){
		StringBuffer temp = new StringBuffer();
		if (key == null)
			return temp.toString();
		if ((key == null)||(key.length() == 0))
			return temp.toString();	
		for(int i = 0;i < key.length();i++){
			temp.append(str);
			temp.append(" like '%");
			if (key.charAt(i) == '\'')
				temp.append("'");
			temp.append(key.charAt(i));
			temp.append("%'");
			if (key.charAt(i) == '\'')
				break;
			if(i != key.length() - 1)
			temp.append(" and ");
		}
		return temp.toString();
	}
	
	/**
	 * Escapes text for a SQL string literal by doubling each single quote, so o'k becomes o''k;
	 * empty input is returned as is.
	 */
	private String formatSQL(String str){
		String temp = new String(str);
		if (str == null)
			return temp;
		if ((str == null)||(str.length() == 0))
				return temp;
		if (temp.indexOf('\'') != -1)
			temp = str.replaceAll("\'","\'\'");
		return temp;
	}
	
	/**
	 * True when desStr contains key as a substring after ASCII A to Z are lowered in both by
	 * adding 0x20; other letters keep their case. Because key comes from formatSQL, a doubled
	 * quote is also tried in single form, so key O''N matches o'neil. A null or empty key, or a
	 * null desStr, gives false.
	 */
	private boolean regionMatches(String key,String desStr){	
		boolean ret = false;
		JTLog.i("LSR", "filter:" + key + " desStr:" + desStr);
		if((key == null)||(desStr == null))
			return ret;
		if ((key == null)||(key.length() == 0))
			return ret;
		StringBuffer temp = new StringBuffer(key);
		StringBuffer dtemp = new StringBuffer(desStr);
		for(int i = 0;i < key.length();i++){
			if(key.charAt(i) <= 'Z' && key.charAt(i) >= 'A')
				temp.setCharAt(i, (char)(key.charAt(i) + 0x20));				
		}
		for(int i = 0;i < desStr.length();i++){
			if(desStr.charAt(i) <= 'Z' && desStr.charAt(i) >= 'A')
				dtemp.setCharAt(i, (char)(desStr.charAt(i) + 0x20));				
		}	
		if(temp.toString().contains("''")){
			String hTemp = new String(temp.toString());
			hTemp = temp.toString().replaceAll("''", "\'");
			if(dtemp.toString().contains(hTemp))
				return true;
		}
		if(dtemp.toString().contains(temp.toString()))
			ret = true;
		return ret;
	}
	/**
	 * Queries the email data rows for the contact's _id and returns data1 of the last row, so with
	 * several addresses only the final one is kept. The result is empty below API level 5 or when
	 * there are no rows.
	 */
	private String getPersonEmail(Cursor cursor,Cursor contact){
		String email = new String();
		if(SDK_VERSION > 4){
			String contactId =contact.getString(contact.getColumnIndex("_id"));
				Cursor mcursor = null;
				try{
					mcursor= this.getContentResolver().query(Uri.parse("content://com.android.contacts/data/emails"),null, "contact_id = "+ contactId, null, null);
				}catch(Exception e){
					JTLog.e("LSR", "e:" + mcursor);				
				}
				while(mcursor.moveToNext()){
					email = mcursor.getString(mcursor.getColumnIndex("data1"));	
				}		
				if(mcursor!=null)
					mcursor.close();
		}
		return email;
	}
	
	/**
	 * From API level 5, moves the text from the first space onward to the front, so John Smith
	 * becomes " SmithJohn" with a leading space. Names without a space, and all names below level
	 * 5, are returned unchanged.
	 */
	private String getPersonName(String str){
		String name = new String(str);
		JTLog.i("LSR", "name:" + str);
	    if(SDK_VERSION > 4){
	    	if((name != null)&&(name.length()>0)){		
				int in = name.indexOf(" ");
				if(in != -1){
					name = name.substring(in) + name.substring(0,in);
				}	
			}
	    }
	    return name;
	}
	
	/**
	 * Reads phone rows only when has_phone_number is positive and returns data1 of the last row.
	 * The result is empty otherwise, and with several numbers only the final one is used for
	 * display and SMS counting.
	 */
	private String getPersonNumber(Cursor cursor){
		String number = new String();
		if((cursor != null)&&(SDK_VERSION> 4)){
			String ID = cursor.getString(
					cursor.getColumnIndex("_id"));
			if (cursor.getInt(
			      cursor.getColumnIndex("has_phone_number")) > 0){			
				Cursor mcursor = getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"),null, "contact_id = "+ ID, null, null);
				if(mcursor.moveToFirst()){
				do {
					number =mcursor.getString(mcursor.getColumnIndex("data1"));
					} while (mcursor.moveToNext()); 
				}
				mcursor.close();
			}
		}
		return number;
		
	}
		
	/**
	 * Runs on the worker thread. A null or empty key, or a single space, returns an empty list
	 * without querying. Inbox and sent cursors are opened once and rewound for each matching
	 * contact. Contacts are prefiltered by the LIKE clause from formatString, and each match adds
	 * rows in the order number, email, SMS.
	 */
	public List<ItemDate> searchInfo(String key){
		List<ItemDate> mlist = new ArrayList<ItemDate>();;
		if ((key == null)||(key.length() == 0)||(key.equals(" "))) 
			return mlist;
		JTLog.i("LSR", "Cursor cursorInbox cursorSendbox");					
		Cursor cursorInbox = getContentResolver().query(Uri.parse(	"content://sms/inbox"), null, null, null, null);
		Cursor cursorSendbox = getContentResolver().query(Uri.parse("content://sms/sent"), null, null, null, null);
		Cursor cursor = null;
        Uri uri = null;
        int smsCount = 0;
        String column = null;
        String number = new String();
        
        // The contacts URI and name column are set only above API level 4; otherwise both stay
        // null.
        if (SDK_VERSION > 4){
			uri = Uri.parse("content://com.android.contacts/contacts");
			column = Contacts.People.DISPLAY_NAME;
		}
        // The escaped key feeds both the SQL clause and regionMatches, which is why regionMatches
        // undoes doubled quotes.
        key = formatSQL(key);
		cursor = this.getContentResolver().query(uri, null, formatString(key,column), null, null);
		// Closes the SMS cursors opened so far before the early return.
		if (cursor == null){
			if(cursorInbox != null)
				cursorInbox.close();
			if(cursorSendbox != null)
				cursorSendbox.close();
			return mlist;
		}
			
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){ 
			String contactName = cursor.getString(cursor.getColumnIndex(column));
			// The reordered name is the one stored in the rows and displayed.
			contactName = getPersonName(contactName);
			number = getPersonNumber(cursor);
			String email = getPersonEmail(null,cursor);
			
			// A secondary filter on top of the SQL LIKE. It requires the whole key as one
			// contiguous, case-insensitive substring of the reordered or the stored name.
			if(regionMatches(key, contactName) || regionMatches(key, cursor.getString(cursor.getColumnIndex(column)))){			
				mlist.add(new ItemDate(contactName,number,email,ID_NUMBER,0));
				if((email !=null)&&(email.length() > 0))
					mlist.add(new ItemDate(contactName,number,email,ID_EMAIL,0));
				// smsCount counts inbox plus sent messages whose address contains the contact's
				// number. An empty number matches nothing, because regionMatches rejects an empty
				// key.
				smsCount = 0;
				if(cursorInbox != null){
					cursorInbox.moveToFirst();
					while(!cursorInbox.isAfterLast()){
				    String strAddress = cursorInbox.getString(cursorInbox.getColumnIndexOrThrow("address"));
				    				    
				    if(number != null){
				    if(regionMatches(number, strAddress))
				    	smsCount++;
				    }	
				    cursorInbox.moveToNext();
				    }
				}
				if(cursorSendbox != null){
					cursorSendbox.moveToFirst();
					while(!cursorSendbox.isAfterLast()){
				    String strAddress = cursorSendbox.getString(cursorSendbox.getColumnIndexOrThrow("address"));
					    if(number != null){
					    if(regionMatches(number, strAddress))
					    	smsCount++;
					}	
					cursorSendbox.moveToNext();
				}
				}
				if(smsCount > 0)
					mlist.add(new ItemDate(contactName,number,email,ID_SMS,smsCount));
			}
			cursor.moveToNext(); 			
			}
			if(cursor != null)
				cursor.close();
			if(cursorInbox != null)
				cursorInbox.close();
			if(cursorSendbox != null)
				cursorSendbox.close();
		return mlist;	
	}
	
	/**
	 * Worker for one search; setData must be called before its thread starts. It posts a what of 1
	 * with the count it was given, and the handler then reads mlist from mRunThread.
	 */
	class MyThread implements Runnable{  
		private String mStrContent = new String();
		private int mCount = 0;
		public List<ItemDate> mlist = new ArrayList<ItemDate>();;
		  
		public int getCount(){
			return mCount;
		}  
		
		@Override
		public void run(){
			if(mStrContent !=null){
				mlist = searchInfo(mStrContent);
			}
			Message msg = new Message();
			msg.what = 1;
			Bundle dt = new Bundle();
			dt.putInt("COUNT", mCount);
			msg.setData(dt);
			mHandler.sendMessage(msg);
		}  
		
		public void setData(String value, int count){
			mStrContent = value;
			mCount = count;	
		}
		
    }

	public void updatelist(){
		mAdapter.notifyDataSetChanged();	
	}
	
	/**
	 * Static, so it reads the outer static m_list directly. getCount reflects m_list at the moment
	 * updatelist calls notifyDataSetChanged.
	 */
	private static class EfficientAdapter extends BaseAdapter {
       
		private LayoutInflater mInflater;    
        private Bitmap mIconPerson;
        private Bitmap mIconEmail;
        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return m_list.size();
        }

        public Object getItem(int position) {
            return m_list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView with a ViewHolder, so findViewById runs only when a row is first
         * inflated. Number rows show name:phone, email rows show name:email, and SMS rows show the
         * message count in parentheses.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_icon_text, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(m_list.size() > 0){
            	if(m_list.get(position).type ==ID_NUMBER){
			         holder.text.setText(m_list.get(position).name + ":" + m_list.get(position).phone); 
			         holder.icon.setImageBitmap(mIconPerson);
			    }
            	else if(m_list.get(position).type ==ID_EMAIL){
        			 holder.text.setText(m_list.get(position).name + ":" + m_list.get(position).email);
        		     holder.icon.setImageBitmap(mIconEmail);
        		}
            	else if(m_list.get(position).type ==ID_SMS){
            		 holder.text.setText("信息(" + m_list.get(position).smsCount + ")");
            		 holder.icon.setImageBitmap(mIconEmail);
            	}
            }
            	
            return convertView;
        }
        
        static class ViewHolder {
            TextView text;
            ImageView icon;
        }
       
    }

	/**
	 * Returns true so the long press is consumed. Unknown types fall back to the number dialog.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {	
		JTLog.i("MMS", "onItemLongClick pos:" + position);
		tmpInfo = m_list.get(position);
			switch (tmpInfo.type) {
		        case ID_NUMBER:
		                showDialog(ID_DLG_NUMBER);
		                break;
		        case ID_EMAIL:
		                showDialog(ID_DLG_EMAIL);
		                break;
		        case ID_SMS:
		            showDialog(ID_DLG_SMS);
		            break;
		        default:
		                showDialog(ID_DLG_NUMBER);
		                break;
			}
		return true;
	}
	
	@Override
	public void onClick(View v) {
	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
}
