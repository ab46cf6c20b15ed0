/*
 * Drives the sliding side menu. It binds the menu's entries and avatar, shows the stored account's
 * avatar and nickname, and turns taps into numeric codes for a CodeListener. selectedId tracks the
 * current entry: onClick ignores a tap on it, and otherwise clears all highlights, highlights the
 * tapped entry and reports its code. selectItem and selectCoach go through onClick, so they report
 * codes. highlightItem only changes the highlight and selectedId and never notifies. Until
 * setListener is called, taps still move the highlight but report nothing.
 */
package com.quatatra.ski.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.CodeListener;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.CircleImageView;
import com.quatatra.ski.view.slidingmenu.lib.SlidingMenu;

/**
 * Side-menu controller. Each entry reports a code through `CodeListener.onCode`: coach 1,
 * message 2, ticket 3, equipment 4, activity 5, information 6, team 7, center 8, home 9.
 */
public class LeftMenu
        implements View.OnClickListener {

    private CodeListener listener;
    private Context context;
    private SlidingMenu menu;
    /**
     * nickName and headImg are read once from the stored account when the menu is built, and stay
     * null if there is none.
     */
    private String nickName;
    private String headImg;
    private TextView homeTv;
    private TextView equipmentTv;
    private TextView coachTv;
    private TextView messageTv;
    private TextView centerTv;
    private TextView ticketTv;
    private TextView activityTv;
    private TextView informationTv;
    private TextView accountTv;
    private TextView teamTv;
    private CircleImageView avatarView;
    /**
     * This holds the view id of the current entry and starts as the home entry, so a first tap on
     * home is ignored and sends no code.
     */
    private int selectedId;

    public LeftMenu(SlidingMenu slidingMenu) {
        menu = slidingMenu;
        context = slidingMenu.getContext();
        // bindViews needs getMenu to return the menu view that contains these ids, or the lookups
        // below fail.
        bindViews(menu.getMenu());
    }

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

    private void bindViews(View view) {
        coachTv = (TextView) view.findViewById(R.id.left_menu_coach_tv);
        homeTv = (TextView) view.findViewById(R.id.left_menu_home_tv);
        messageTv = (TextView) view.findViewById(R.id.left_menu_message_tv);
        // The message entry is forced visible here regardless of its layout setting.
        messageTv.setVisibility(View.VISIBLE);
        centerTv = (TextView) view.findViewById(R.id.left_menu_center_tv);
        ticketTv = (TextView) view.findViewById(R.id.left_menu_ticket_tv);
        activityTv = (TextView) view.findViewById(R.id.left_menu_activity_tv);
        informationTv = (TextView) view.findViewById(R.id.left_menu_information_tv);
        equipmentTv = (TextView) view.findViewById(R.id.left_menu_equipment_tv);
        teamTv = (TextView) view.findViewById(R.id.left_menu_team_tv);
        // accountTv and avatarView get no click listener, so tapping them never reaches onClick.
        accountTv = (TextView) view.findViewById(R.id.left_menu_account_tv);
        avatarView = (CircleImageView) view.findViewById(R.id.left_menu_account_img);
        coachTv.setOnClickListener(this);
        homeTv.setOnClickListener(this);
        messageTv.setOnClickListener(this);
        centerTv.setOnClickListener(this);
        ticketTv.setOnClickListener(this);
        equipmentTv.setOnClickListener(this);
        teamTv.setOnClickListener(this);
        activityTv.setOnClickListener(this);
        informationTv.setOnClickListener(this);
        selectedId = R.id.left_menu_home_tv;
        // With no stored account, the avatar and name keep their layout defaults.
        AccountModel account = UserPrefs.getAccount(context);
        if (account != null) {
            nickName = account.getNickName();
            headImg = account.getHeadImg();
            String text;
            // A null avatar URL or nickname is replaced by an empty string before use.
            if (account.getHeadImg() == null) {
                text = "";
            } else {
                text = account.getHeadImg();
            }
            ImageDisplayer.getInstance().display(avatarView, text, R.drawable.small_defualt);
            if (account.getNickName() == null) {
                text = "";
            } else {
                text = account.getNickName();
            }
            accountTv.setText(text);
        }
    }

    /**
     * `name` is the nickname and `avatarUrl` the avatar URL; passing null leaves that part
     * unchanged. The name is only set when it differs from the one read at construction, and
     * `nickName` is not updated.
     */
    public void updateAccount(String name, String avatarUrl) {
        // Example: at startup nickName is "A". Then updateAccount("B", null) sets "B", but
        // updateAccount("A", null) is skipped because it equals nickName, so the label stays "B".
        if (name != null && !name.equals(nickName)) {
            accountTv.setText(name);
        }
        if (avatarUrl != null) {
            ImageDisplayer.getInstance().display(avatarView, avatarUrl, R.drawable.small_defualt);
        }
    }

    /**
     * Only codes 1, 9 and 2 can be highlighted here. Any other code clears every highlight and
     * leaves selectedId unchanged. The listener is never called.
     */
    public void highlightItem(int code) {
        clearSelection();
        switch (code) {
        default:
            break;

        case 1:
            coachTv.setSelected(true);
            // Setting selectedId makes a later tap on the same entry a no-op in onClick.
            selectedId = coachTv.getId();
            break;

        case 9:
            homeTv.setSelected(true);
            selectedId = homeTv.getId();
            break;

        case 2:
            messageTv.setSelected(true);
            selectedId = messageTv.getId();
            break;
        }
    }

    public void selectCoach() {
        onClick(coachTv);
    }

    /**
     * Maps a code back to its entry and simulates a tap on it. A code outside 1 to 9 does nothing.
     * Selecting the entry that is already current also does nothing, because onClick returns
     * early.
     */
    public void selectItem(int code) {
        switch (code) {
        case 2:
            onClick(messageTv);
            break;

        case 6:
            onClick(informationTv);
            break;

        case 5:
            onClick(activityTv);
            break;

        case 9:
            onClick(homeTv);
            break;

        case 1:
            onClick(coachTv);
            break;

        case 7:
            onClick(teamTv);
            break;

        case 8:
            onClick(centerTv);
            break;

        case 3:
            onClick(ticketTv);
            break;

        case 4:
            onClick(equipmentTv);
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // A repeated tap on the current entry returns before any highlight change or listener
        // call.
        if (view.getId() == selectedId)
            return;
        // selectedId is updated before the switch. A view id outside the nine entries still
        // becomes current and clears all highlights, while code stays -1.
        selectedId = view.getId();
        clearSelection();
        int code = -1;
        switch (view.getId()) {
        case R.id.left_menu_coach_tv:
            coachTv.setSelected(true);
            code = 1;
            break;

        case R.id.left_menu_home_tv:
            homeTv.setSelected(true);
            code = 9;
            break;

        case R.id.left_menu_message_tv:
            messageTv.setSelected(true);
            code = 2;
            break;

        case R.id.left_menu_center_tv:
            centerTv.setSelected(true);
            code = 8;
            break;

        case R.id.left_menu_ticket_tv:
            ticketTv.setSelected(true);
            code = 3;
            break;

        case R.id.left_menu_equipment_tv:
            equipmentTv.setSelected(true);
            code = 4;
            break;

        case R.id.left_menu_activity_tv:
            activityTv.setSelected(true);
            code = 5;
            break;

        case R.id.left_menu_information_tv:
            informationTv.setSelected(true);
            code = 6;
            break;

        case R.id.left_menu_team_tv:
            teamTv.setSelected(true);
            code = 7;
            break;
        }
        // -1 means the view was not one of the nine entries, so nothing is reported.
        if (listener != null && code != -1)
            listener.onCode(code);
    }

    /**
     * Resets the highlight on all nine entries. The account label is not part of the selection.
     */
    private void clearSelection() {
        coachTv.setSelected(false);
        homeTv.setSelected(false);
        messageTv.setSelected(false);
        centerTv.setSelected(false);
        ticketTv.setSelected(false);
        equipmentTv.setSelected(false);
        activityTv.setSelected(false);
        informationTv.setSelected(false);
        teamTv.setSelected(false);
    }
}
