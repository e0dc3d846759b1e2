/*
 * Shows the device's contacts sorted by pinyin, with an optional service contact pinned first and
 * saved favourites placed right after it. initData loads and sorts the contacts held by the
 * T9Service singleton, wires up the side letter bar, the search filter and tap-to-call, and
 * registers the handler with T9Service. A message with what 200 makes the handler rebuild the
 * list. The handler and onResume share contactList and contactInfoList: each decodes the
 * "collectContact" preference, drops rows flagged as collected or with status 2, and inserts the
 * favourites after any status-1 service row. onActivityResult with RESULT_OK empties the list and
 * asks T9Service to query again.
 */
package com.bralevo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.data.bean.AdBean;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.newcontact.PinyinComparator;
import com.bralevo.newcontact.SideBar;
import com.bralevo.newcontact.SortAdapter;
import com.bralevo.service.T9Service;
import com.bralevo.util.SystemContactUtils;
import com.ntsshop.taolebao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MailListFragment extends BaseFragment implements View.OnClickListener  {

    /**
     * Ad configuration read on each rebuild; its contact_service and contact_name become the
     * pinned service row.
     */
    private AdBean adBean;

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_mail_list;
    }

    private ListView contactListView;
    private SortAdapter contactAdapter;
    /**
     * Working list the adapter is refreshed from; the handler, onResume and onActivityResult
     * rebuild it in place.
     */
    private List<ContactInfo> contactList = new ArrayList<>();
    /**
     * Favourites decoded from the "collectContact" preference; the list is kept between calls, so
     * the branches that test its size also see an earlier decode.
     */
    private List<ContactInfo> contactInfoList = new ArrayList<>();
    private SideBar sideBar;
    private EditText searchContact;

    private PinyinComparator pinyinComparator;

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment; T9Service can
     * reach it only after initData passes it to setHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 200 triggers a rebuild; every other message is ignored.
            if (msg.what == 200) {
                adBean = com.bralevo.ad.AdHelper.getAdBean();
                contactList.clear();
                contactList.addAll(T9Service.getInstance().getContactListAll());
                // Sorting happens before the service row and favourites are inserted, so those
                // rows stay ahead of the alphabetic order.
                Collections.sort(contactList, pinyinComparator);
                contactAdapter.updateListView(contactList);
                if (adBean != null && !TextUtils.isEmpty(adBean.getContact_service())) {
                    ContactInfo service = new ContactInfo();
                    service.phone = adBean.getContact_service();
                    service.name = adBean.getContact_name();
                    service.status = 1;
                    // Any earlier service row (status 1) is removed first, so repeated messages
                    // leave a single pinned entry at index 0.
                    Iterator<ContactInfo> iterator=contactList.iterator();
                    while (iterator.hasNext()){
                        if (iterator.next().status==1){
                            iterator.remove();
                        }
                    }
                    contactList.add(0, service);
                }
                String saveCollect = PreferenceUtils.getPrefString(getActivity(), "collectContact","");
                if (!TextUtils.isEmpty(saveCollect)) {
                    List<ContactInfo> saveList = new Gson().fromJson(saveCollect, new TypeToken<List<ContactInfo>>(){}.getType());
                    contactInfoList.clear();
                    contactInfoList.addAll(saveList);
                    Iterator<ContactInfo> iterator=contactList.iterator();
                    while(iterator.hasNext()){
                        ContactInfo bean=iterator.next();
                        // Collected rows and status-2 rows are dropped, so only the freshly
                        // decoded favourites fill those places.
                        if(bean.iscollect ==1 || bean.status == 2){
                            iterator.remove();
                        }
                    }
                    // Favourites go at index 0, or at index 1 when a service row heads the list;
                    // for example, [service, A, B] with favourites F1 and F2 becomes [service, F1,
                    // F2, A, B].
                    if (contactList.get(0).status!=1){
                        contactList.addAll(0,contactInfoList);
                    }else{
                        contactList.addAll(1,contactInfoList);
                    }
                    if (contactInfoList.size()==0){
                        for (ContactInfo bean : contactList) {
                        }
                    }
                }else if(contactInfoList.size()==0){
                    // When no favourites are stored and none are held from an earlier decode,
                    // status-2 rows are removed instead.
                    Iterator<ContactInfo> iterator=contactList.iterator();
                    while (iterator.hasNext()){
                        if (iterator.next().status==2){
                            iterator.remove();
                        }
                    }
                }
                // Second refresh, so the adapter sees the pinned service row and the favourites.
                contactAdapter.updateListView(contactList);
            }
        }
    };

    @Override
    public void initView() {

        // initData dereferences these views, so it relies on initView having run first.
        sideBar = findView(R.id.sideBar);
        contactListView = findView(R.id.contactListView);
        searchContact = findView(R.id.searchContact);

    }

    @Override
    public void initData() {

        //重新同步联系人
        T9Service.setHandler(handler);
        // The handler is registered before the refresh, so any message T9Service sends afterwards
        // reaches this fragment.
        SystemContactUtils.refreshContectList(getActivity());
        pinyinComparator = new PinyinComparator();

        // The first fill holds only T9Service's current contacts; the service row and favourites
        // appear only after a handler message or onResume.
        contactList.addAll(T9Service.getInstance().getContactListAll());
        Log.i("data===","===contactList.size()==="+contactList.size());
        Collections.sort(contactList, pinyinComparator);
        contactAdapter = new SortAdapter(getActivity());
        contactAdapter.updateListView(contactList);
        contactListView.setAdapter(contactAdapter);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no row starts with the touched letter, and
                // the list then stays where it is.
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });

        // The count in the hint is set once, here, so later rebuilds do not update it; an empty
        // list leaves the layout's hint.
        if (contactList.size()>0){
            searchContact.setHint("搜索|全部联系人"+contactList.size());
        }

        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke passes the whole current text to the adapter's Filter.
                contactAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View tappedView, int position, long id) {
                Intent intent = getActivity().getIntent();

                // Phone and name are read from the adapter's own list at the tapped position, not
                // from contactList.
                LinphoneHelper.call(contactListView, contactAdapter.list.get(position).phone, contactAdapter.list.get(position).name);

            }
        });


    }

    @Override
    public void onActivityFragmentResult(String code) {

    }

    /** Takes the handler back from T9Service; initData hands it over again with the next view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        T9Service.setHandler(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the favourites merge on every resume, so favourites saved elsewhere show up on
        // return.
        String saveCollect = PreferenceUtils.getPrefString(getActivity(), "collectContact","");
        if (!TextUtils.isEmpty(saveCollect)) {
            List<ContactInfo> saveList = new Gson().fromJson(saveCollect, new TypeToken<List<ContactInfo>>(){}.getType());
            contactInfoList.clear();
            contactInfoList.addAll(saveList);
            Iterator<ContactInfo> iterator=contactList.iterator();
            while(iterator.hasNext()){
                ContactInfo bean=iterator.next();
                if(bean.iscollect ==1 || bean.status == 2){
                    iterator.remove();
                }
            }

            // Returns early when nothing is left, which also skips the adapter refresh below.
            if(contactList.size()==0) return;

            if (contactList.get(0).status!=1){
                contactList.addAll(0,contactInfoList);
            }else{
                contactList.addAll(1,contactInfoList);
            }
            // Reached only when the stored JSON decodes to an empty list; status-2 rows are then
            // removed as well.
            if (contactInfoList.size()==0){
                Iterator<ContactInfo> iterator2=contactList.iterator();
                while (iterator2.hasNext()){
                    ContactInfo bean2 =iterator2.next();
                    if (bean2.status==2){
                        iterator2.remove();
                    }
                }
            }
        }else{
            // With no stored string and no earlier favourites, status-2 rows are removed; if
            // favourites remain from an earlier decode, the list is left as is.
            if(contactInfoList.size()==0){
                Iterator<ContactInfo> iterator=contactList.iterator();
                while (iterator.hasNext()){
                    ContactInfo bean2 =iterator.next();
                    if (bean2.status==2){
                        iterator.remove();
                    }
                }
            }

        }
        // The guards let onResume run even when the adapter or the list view has not been created.
        if (contactAdapter != null) {
            contactAdapter.updateListView(contactList);
        }
        if (contactListView != null) {
            contactListView.setAdapter(contactAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("this", "onActivityResult:----- "+resultCode );

        // On RESULT_OK the list is emptied at once; the handler refills it when T9Service's query
        // answers with message 200.
        if (resultCode==Activity.RESULT_OK){
            Log.i("this", "onActivityResult: " + resultCode);
            contactList.clear();
            contactAdapter.updateListView(contactList);
            T9Service.getInstance().queryContactAll();
        }

    }

    @Override
    public void onClick(View view) {

    }

}
