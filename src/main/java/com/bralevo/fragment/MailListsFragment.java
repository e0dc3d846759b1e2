/*
 * Shows the device's contacts sorted by pinyin, with a customer-service row built from the cached
 * user info pinned first. initView does all the setup: it registers two broadcast receivers, loads
 * and sorts contacts from T9Service, inserts the service row through addKefu, and wires up the
 * letter bar, the search filter and taps. "MY_ACTION" reloads the whole list, while
 * "update_login_data" replaces only the service row at index 0; onDestroyView unregisters both
 * receivers. A tap on the first row whose name matches the cached service name dials through the
 * system; other taps go through LinphoneHelper. addContact writes a new contact into the system
 * Contacts provider.
 */
package com.bralevo.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.activity.LinphoneHelper;
import com.bralevo.newcontact.SortAdapter;
import com.bralevo.activity.contact.CharacterParser;
import com.bralevo.newcontact.PinyinComparator;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.newcontact.SideBar;
import com.bralevo.service.T9Service;
import com.bralevo.util.SystemContactUtils;
import com.ntsshop.taolebao.R;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailListsFragment extends BaseFragment implements View.OnClickListener {


    /** 显示汉字的listview */
    private ListView sortListView;

    /** 根据拼音来排列listview里面的数据类 */
    private PinyinComparator pinyinComparator;
    /** 汉字转换成拼音的类 */
    private CharacterParser characterParser;
    /** 右侧字母索引栏 */
    private SideBar sideBar;
    /** 提示列表当前选中的字母 */
    private TextView dialog;
    /**
     * Hidden right after the first load in initView and again on each MY_ACTION broadcast.
     */
    private LinearLayout progress;
    private SortAdapter adapter;
    private EditText mEditText;

    /**
     * Backing list for the adapter; after every load, index 0 holds the service row, which
     * updateBroadcastReceiver relies on when it removes index 0.
     */
    private List<ContactInfo> listMembers = new ArrayList<>();
    @Override
    public void initView() {
        //注册广播
        getActivity().registerReceiver(updateBroadcastReceiver, new IntentFilter("update_login_data"));
        adapter = new SortAdapter(getActivity());
        // Both receivers are registered on the activity here and unregistered in onDestroyView;
        // the two calls must stay paired, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().registerReceiver(receiver, new IntentFilter("MY_ACTION"));
        SystemContactUtils.refreshContectList(getActivity());
        progress = findView(R.id.progress);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // 根据输入框输入值的改变来过滤搜索
        mEditText = findView(R.id.filter_edit);


        sideBar = findView(R.id.sidrbar);
        dialog = findView(com.bralevo.lib.R.id.dialog);
        sortListView = findView(R.id.country_lvcountry);

        // The side bar shows the touched letter in this dialog view.
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection((s.charAt(0)));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                ContactInfo contactInfo = (ContactInfo) adapter.getItem(position);
                // The service row is recognised by position 0 plus an exact name match; a
                // different contact at position 0 still goes through LinphoneHelper.
                if (position == 0 && !TextUtils.isEmpty(contactInfo.name) &&contactInfo.name.equals(UserDataCache.getSingle().getUserInfo().app.voipcontactname)) {

                    // ACTION_CALL dials immediately instead of opening the dialer, which needs the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + contactInfo.phone);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    LinphoneHelper.call(sortListView, contactInfo.phone, contactInfo.name);
                }

            }
        });

        progress.setVisibility(View.GONE);
        // The load is a direct read of T9Service's current contacts, so the progress view is
        // already hidden before it.
        listMembers.addAll(T9Service.getInstance().getContactListAll());
        Log.i("data===","===listMembers.size()===");
        Log.i("data===","===listMembers.size()==="+listMembers.size());

        // 根据a-z进行排序源数据
        Collections.sort(listMembers, pinyinComparator);
        // addKefu runs after sorting, so the service row stays first whatever its name.
        addKefu();
        adapter.updateListView(listMembers);
        sortListView.setAdapter(adapter);

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                adapter.getFilter().filter(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_mail_lists;
    }

    @Override
    public void initData() {

    }

    /**
     * Builds the service row from the cached app info: formattedNumber copies the phone and
     * sortLetters is "#". Because it always inserts at index 0, callers either start from a
     * freshly filled list or remove the old row first.
     */
    private void addKefu() {
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.name = UserDataCache.getSingle().getUserInfo().app.voipcontactname;
        contactInfo.phone = UserDataCache.getSingle().getUserInfo().app.voipcontacttel;
        contactInfo.formattedNumber = contactInfo.phone;
        contactInfo.sortLetters = "#";
        listMembers.add(0, contactInfo);
    }

    @Override
    public void onActivityFragmentResult(String code) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(updateBroadcastReceiver);
    }

    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_login_data".equals(intent.getAction())) {
                // remove(0) drops the service row that addKefu placed first, and a new one is then
                // built from the updated user info; this assumes the list still starts with that
                // row.
                listMembers.remove(0);
                addKefu();
                adapter.updateListView(listMembers);
                // The adapter is attached again after the refresh so the list view shows the
                // replaced row.
                sortListView.setAdapter(adapter);
            }
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Full rebuild: clear, reload from T9Service, sort, then pin the service row again.
            progress.setVisibility(View.GONE);
            listMembers.clear();
            listMembers.addAll(T9Service.getInstance().getContactListAll());
            Collections.sort(listMembers, pinyinComparator);
            addKefu();
            adapter.updateListView(listMembers);
        }
    };

    /**
     * Inserts an empty raw contact to get its id, then adds name, mobile number and work email
     * rows to the Data table; these rows are linked only by RAW_CONTACT_ID, so the raw contact
     * insert must come first.
     */
    public void addContact(String name, String telephone) {

        /**
         * 第一步  往RawContacts.CONTENT_URI插入空数据，得到新联系人的rawContactId
         * 它的URI：content://com.android.contacts/raw_contacts
         */
        ContentValues values = new ContentValues();
        Uri rawContactUri = getActivity().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        //下面新插入的name、phone、email数据都归到这个rawContactId对应的联系人


        /**
         * 第二步  往ContactsContract.Data表插入姓名数据
         * 它的URI:content://com.android.contacts/data
         *
         */
        values.clear();
        // The shared ContentValues is cleared before each row, so the previous row's keys do not
        // leak into the next insert.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        /**
         * 第三步  往ContactsContract.Data表插入手机号码数据
         */
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, telephone);
        // TYPE_MOBILE stores the number as a mobile phone entry of the new contact.
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        /**
         * 第四步  往ContactsContract.Data表插入邮箱数据
         */
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Email.DATA, "user@mail.example");
        values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        Toast.makeText(getActivity(), "联系人数据添加成功", Toast.LENGTH_SHORT).show();
    }
}
