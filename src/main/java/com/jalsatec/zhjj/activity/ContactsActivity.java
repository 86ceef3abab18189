/*
 * Shows the contacts loaded by ContactsPresenter, with each contact's name, phone number and
 * online or offline icon. A search box filters them. Tapping a row or its call button hands the
 * number to OnCallClickListener. The presenter delivers data through showContacts, which stores
 * the full list and updates the adapter through runOnSafeUiThread. Each text change rebuilds the
 * shown list from that stored full list, so filtering never loses contacts.
 */
package com.jalsatec.zhjj.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.jalsatec.android.libs.adapter.CommonAdapter;
import com.jalsatec.android.libs.utils.TextUtils;
import com.jalsatec.android.libs.viewholder.CommonViewHolder;
import com.jalsatec.android.libs.widget.RoundImageView;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.listener.OnCallClickListener;
import com.jalsatec.zhjj.presenter.ContactsPresenter;
import com.jalsatec.zhjj.presenter.IContactsPresenter;
import com.jalsatec.zhjj.view.IContactsView;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, IContactsView {

    private EditText et_keywords = null;
    private ListView lv_contacts = null;
    private CommonAdapter<User> contactCommonAdapter = null;
    private IContactsPresenter contactsPresenter = null;
    /**
     * Full, unfiltered contact list. Filtering reads from it, and showContacts replaces it.
     */
    private List<User> users = new ArrayList<>();

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_contacts);
        initToolbar();
        setTitle(R.string.jjdy);
        contactsPresenter = new ContactsPresenter(getApp(), this);
        et_keywords = getView(R.id.et_keywords);
        lv_contacts = getView(R.id.lv_contacts);
        et_keywords.addTextChangedListener(this);
        contactsPresenter.loadContacts();
        contactCommonAdapter = new CommonAdapter<User>(this, R.layout.activity_contact_item) {
            @Override
            public void convert(CommonViewHolder holder, User user, int position) {
                holder.setTextViewText(R.id.tv_name, user.getName());
                holder.setTextViewText(R.id.tv_duty, user.getCell());
                RoundImageView rivAvatar = holder.getView(R.id.iv_avatar);
                holder.getView(R.id.btn_call).setOnClickListener(new OnCallClickListener(user.getCell()));
                if (user.isOnline()) {
                    rivAvatar.setImageResource(R.mipmap.icon_online);
                } else {
                    rivAvatar.setImageResource(R.mipmap.icon_offline);
                }
            }
        };
        lv_contacts.setAdapter(contactCommonAdapter);
        lv_contacts.setOnItemClickListener(this);
    }

    /**
     * Matching uses String.contains, so it is case-sensitive. Example: "138" keeps every contact
     * whose name or number contains "138", and an empty keyword keeps them all.
     */
    private void filterContacts(String keywords) {
        List<User> users = new ArrayList<>();
        for (User item : this.users) {
            if (TextUtils.isEmptyOrNull(keywords)) {
                users.add(item);
            } else if (item.getName().contains(keywords) || item.getCell().contains(keywords)) {
                users.add(item);
            }
        }
        contactCommonAdapter.setDatas(users);
        contactCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every edit, so the list follows the text as it is typed.
        this.filterContacts(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User contact = this.contactCommonAdapter.getItem(position);
        // Tapping a row takes the same call path as the row's call button, using the tapped row's
        // number.
        new OnCallClickListener(contact.getCell()).onClick(view);
    }

    @Override
    public void showContacts(final List<User> users) {
        // New data replaces the full list and is shown unfiltered, even if a keyword is in the
        // box, until the text changes again.
        this.users = users;
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                ContactsActivity.this.contactCommonAdapter.setDatas(users);
                contactCommonAdapter.notifyDataSetChanged();
            }
        });
    }
}
