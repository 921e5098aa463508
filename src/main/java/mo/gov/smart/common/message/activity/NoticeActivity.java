package mo.gov.smart.common.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;

import f.b.a.g.a;
import f.b.a.i.e_2;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.locale.support.language.LanguageHelper;
import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.network.ApiClient;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;
import mo.gov.smart.common.greendao.TopicDao;
import mo.gov.smart.common.message.domain.Topic;
import mo.gov.smart.common.push.setting.NotificationSettings;
import mo.gov.smart.common.util.DateUtils;

import retrofit2.Response;

public class NoticeActivity extends CustomActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    TextView mEmptyView;

    private List<NoticeItem> items;
    private NoticeAdapter adapter;
    /**
     * Opened when the activity object is built, before initData runs, so the session must already
     * be set up by then.
     */
    private TopicDao topicDao = GreenDaoManager.getInstance().getDaoSession().getTopicDao();

    /**
     * Cached lazily and updated after each picker choice, so each value is read from settings at
     * most once.
     */
    private Date startTime, finishTime;

    private Date getStartTime() {
        if (startTime == null)
            startTime = NotificationSettings.getStartTime(context);
        return startTime;
    }

    private Date getFinishTime() {
        if (finishTime == null)
            finishTime = NotificationSettings.getFinishTime(context);
        return finishTime;
    }

    /**
     * Rebuilds the list from scratch. Logged-out users and an empty topic table both give an empty
     * list, which makes initData show the empty view.
     */
    private void loadItems() {
        items = new ArrayList<>();

        if (UserManager.getInstance().isLoggedIn()) {
            // Ordered by Index so that switches appear in the stored topic order.
            List<Topic> topicList = topicDao.queryBuilder().orderAsc(TopicDao.Properties.Index).list();
            if (!topicList.isEmpty()) {
                items.add(new NoticeItem(10, getString(R.string.notice_app_list)));
                String locale = LanguageHelper.getLanguage(this);
                for (Topic topic : topicList) {
                    // Picks the display name for the current app language before the label is
                    // copied into the item.
                    topic.selectDisplayName(locale);
                    items.add(new NoticeItem(12, topic.getDisplayName(), topic));
                }
            }
        }
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_notice, true,
                getString(R.string.menu_setting_notice));
        ButterKnife.bind(this);
    }

    /**
     * Items must be loaded before the adapter is built, because the adapter keeps this list
     * instance.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadItems();
        adapter = new NoticeAdapter(context, items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(adapter);

        // The empty view is only ever shown, never hidden again, since the list is loaded just
        // once here.
        if (items.isEmpty())
            mEmptyView.setVisibility(View.VISIBLE);
    }

    // View types: 10 = section label, 11 = notification time range, 12 = topic switch
    final class NoticeItem {
        int type;
        String label;
        Topic topic;

        public NoticeItem(int type, String label) {
            this.type = type;
            this.label = label;
        }

        public NoticeItem(int type, String label, Topic topic) {
            this.type = type;
            this.label = label;
            this.topic = topic;
        }
    }

    final class NoticeAdapter extends BaseRecyclerAdapter<NoticeItem> {

        public NoticeAdapter(Context context, List<NoticeItem> list) {
            super(context, R.layout.list_item_notice, list);
        }

        /**
         * The item type code is used directly as the view type, so every type needs a matching
         * branch in onCreateViewHolder and convert.
         */
        @Override
        public int getItemViewType(int position) {
            NoticeItem item = getItem(position);
            return item.type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 10:
                    return new ViewHolder(inflater.inflate(R.layout.list_item_notice_label, parent, false));
                case 11:
                    return new ViewHolder(inflater.inflate(R.layout.list_item_notice_time, parent, false));
                // Type 12 falls through to the adapter's default row layout, list_item_notice.
                default:
                    return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void convert(ViewHolder holder, int position, NoticeItem item) {
            switch (holder.getItemViewType()) {
                case 10:
                    bindLabel(holder, item);
                    break;
                case 11:
                    bindTimeItem(holder, item);
                    break;
                case 12:
                    bindTopicItem(holder, item);
                    break;
            }
        }

        private void bindLabel(ViewHolder holder, NoticeItem item) {
            holder.setText(R.id.label_textview, item.label);
        }

        /**
         * Type 11 rows are never added by loadItems, so this binding only runs if such an item is
         * added elsewhere.
         */
        private void bindTimeItem(final ViewHolder holder, NoticeItem item) {
            boolean enabled = NotificationSettings.isTimeRangeEnabled(NoticeActivity.this.context);
            SwitchButton switchButton = holder.getView(R.id.time_switch);
            // Sets the state without firing the listener; otherwise rebinding a recycled row would
            // write the saved setting back.
            switchButton.setCheckedImmediatelyNoEvent(enabled);
            // The listener is set after the state, so only user toggles show or hide the time
            // fields and persist the choice.
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    holder.setVisibility(R.id.time_layout, isChecked ? View.VISIBLE : View.GONE);
                    NotificationSettings.setTimeRangeEnabled(NoticeActivity.this.context, isChecked);
                }
            });

            holder.setVisibility(R.id.time_layout, enabled ? View.VISIBLE : View.GONE);

            final TextView startView = holder.getView(R.id.time_start);
            startView.setText(DateUtils.format(getStartTime(), "HH:mm"));
            startView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    showDateTimePicker(getString(R.string.notice_start_time), getStartTime(), new e_2() {
                        @Override
                        public void a(Date date, View v) {
                            // A null result from the picker leaves the shown value, the cached
                            // field and the saved setting unchanged.
                            if (date != null) {
                                startView.setText(DateUtils.format(date, "HH:mm"));
                                // Updates the cached field too, so the next picker opens on the
                                // newly chosen time.
                                startTime = date;
                                NotificationSettings.saveStartTime(NoticeActivity.this.context, date);
                            }
                        }
                    });
                }
            });

            final TextView finishView = holder.getView(R.id.time_finish);
            finishView.setText(DateUtils.format(getFinishTime(), "HH:mm"));
            finishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    showDateTimePicker(getString(R.string.notice_finish_time), getFinishTime(), new e_2() {
                        @Override
                        public void a(Date date, View v) {
                            if (date != null) {
                                finishView.setText(DateUtils.format(date, "HH:mm"));
                                finishTime = date;
                                NotificationSettings.saveFinishTime(NoticeActivity.this.context, date);
                            }
                        }
                    });
                }
            });
        }

        private void bindTopicItem(final ViewHolder holder, NoticeItem item) {
            holder.setText(R.id.title, item.label);
            final Topic topic = item.topic;
            // A label-only item has no topic and therefore no switch to bind.
            if (topic == null)
                return;
            SwitchButton switchButton = holder.getView(R.id.btn_switch);
            // Event-free update, so reusing a recycled row never sends a subscribe or unsubscribe
            // request.
            switchButton.setCheckedImmediatelyNoEvent(topic.isSubscribed());
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The position is read when the user toggles, because the holder may be
                        // bound to a different row later.
                        subscribeTopic(topic, holder.getAdapterPosition());
                    } else {
                        unsubscribeTopic(topic, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Returns silently, with no loading shown, when the user type or euid is missing; the switch
     * then stays in its toggled state until the row is rebound.
     */
    private void unsubscribeTopic(final Topic topic, final int position) {
        Enum userType = UserManager.getInstance().getUserType();
        String userId = UserManager.getInstance().getEuid();
        String topicCode = topic.getCode();
        if (userType == null || TextUtils.isEmpty(userId)) {
            return;
        }
        showLoading("");
        // The request is tied to the activity lifetime, runs on the io scheduler and delivers its
        // result on the main thread, so the adapter can be touched in the callbacks.
        ApiClient.getInstance().getService().unsubscribeTopic(userType.toString(), userId, topicCode)
                .compose(this.<Response<Void>>bindUntilDestroy())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Void>>() {
                    public void onSubscribe(Disposable d) {

                    }

                    public void onNext(Response<Void> t) {
                        // Only a successful response stores the new state locally. A non-2xx
                        // response rebinds the row, which resets the switch from the topic's
                        // unchanged subscribed flag.
                        if (t.isSuccessful()) {
                            if (topic != null && topicDao != null) {
                                topic.setSubscribed(false);
                                topicDao.update(topic);
                            }

                        } else {
                            // Restore the switch state after a failed request
                            if (adapter != null)
                                adapter.notifyItemChanged(position);
                        }
                    }

                    // A transport error also rebinds the row so the switch matches the stored
                    // state again; loading is dismissed here because onComplete does not follow an
                    // error.
                    public void onError(Throwable e) {
                        if (adapter != null)
                            adapter.notifyItemChanged(position);
                        dismissLoading();
                    }

                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Mirror of unsubscribeTopic. The same missing-user return leaves the switch on without any
     * request being sent.
     */
    private void subscribeTopic(final Topic topic, final int position) {
        Enum userType = UserManager.getInstance().getUserType();
        String userId = UserManager.getInstance().getEuid();
        String topicCode = topic.getCode();
        if (userType == null || TextUtils.isEmpty(userId)) {
            return;
        }
        showLoading("");
        ApiClient.getInstance().getService().subscribeTopic(userType.toString(), userId, topicCode)
                .compose(this.<Response<Void>>bindUntilDestroy())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Void>>() {
                    public void onSubscribe(Disposable d) {

                    }

                    public void onNext(Response<Void> t) {
                        // The local flag is saved only after the server confirms; on failure the
                        // row is rebound to the old state.
                        if (t.isSuccessful()) {
                            if (topic != null && topicDao != null) {
                                topic.setSubscribed(true);
                                topicDao.updateInTx(topic);
                            }

                        } else {
                            // Restore the switch state after a failed request
                            if (adapter != null)
                                adapter.notifyItemChanged(position);
                        }
                    }

                    public void onError(Throwable e) {
                        if (adapter != null)
                            adapter.notifyItemChanged(position);
                        dismissLoading();
                    }

                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    public static void launch(@NonNull Context context) {
        Intent intent = new Intent(context, NoticeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens an hour-and-minute picker starting at the given date, or at the current time when the
     * date is null.
     */
    private void showDateTimePicker(String title, Date date, e_2 listener) {
        Calendar calendar = Calendar.getInstance();
        if (date != null)
            calendar.setTime(date);

        a pvTime = new a(this, listener);
        // Only hours and minutes are shown
        boolean[] type = new boolean[]{false, false, false, true, true, false};
        pvTime.a(type);

        pvTime.a(getString(R.string.year_label), getString(R.string.month_label), getString(R.string.day_label),
                getString(R.string.hours_label), getString(R.string.minutes_label), getString(R.string.seconds_label));
        pvTime.a(getString(R.string.cancel));
        pvTime.b(getString(R.string.confirm));

        pvTime.d(true);
        pvTime.c(title);
        pvTime.a(calendar);
        pvTime.a(true);
        pvTime.b(true);
        pvTime.a().i();
    }

}
