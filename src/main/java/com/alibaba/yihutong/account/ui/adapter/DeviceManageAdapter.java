/*
 * Renders device rows for a BaseQuickAdapter list through data binding. Each row is styled by
 * whether it is the local-device header, the other-device header, the local device or another
 * device. onItemViewHolderCreated attaches the binding when a holder is made. convert then fills
 * it and sets the background, the login-time visibility and whether the row can be swiped left to
 * reveal delete.
 */
package com.alibaba.yihutong.account.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.account.databinding.ItemMineDeviceBinding;
import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

/**
 * 设备管理列表适配器
 */
public class DeviceManageAdapter extends BaseQuickAdapter<AccountDeviceResponse, BaseViewHolder> {

    public DeviceManageAdapter() {
        super(R.layout.item_mine_device);
        // Registers the delete button so that taps on it reach the adapter's child click listener.
        addChildClickViewIds(R.id.right_menu_delete);


    }


    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, AccountDeviceResponse item) {

        if (item == null)
            return;

        ItemMineDeviceBinding binding = (ItemMineDeviceBinding) baseViewHolder.getBinding();

        if (binding == null)
            return;

        binding.setDeviceResponse(item);

        // Both header kinds hide the login time. Rows are recycled, so each branch sets visibility
        // explicitly rather than relying on the old state.
        if (item.isLocalDeviceTag() || item.isOtherDeviceTag()) {
            //需要隐藏
            binding.loginTimeView.setVisibility(View.GONE);
        } else {
            binding.loginTimeView.setVisibility(View.VISIBLE);
        }


        // Only a plain non-local device row keeps left swipe enabled; both headers and the local
        // device row stay fixed.
        if (item.isLocalDeviceTag()) {
            //本机设备标题
            binding.root.setBackgroundResource(R.drawable.account_my_device_bg);
            //禁止左滑
            binding.esml.setCanLeftSwipe(false);
        } else if (item.isOtherDeviceTag()) {
            //其他设备标题
            binding.root.setBackgroundResource(R.drawable.account_other_device_bg);
            //禁止左滑
            binding.esml.setCanLeftSwipe(false);
        } else if (item.isLocalDevice()) {
            //本机设备详情
            binding.root.setBackgroundResource(R.drawable.bg_white_radius10);
            //禁止左滑
            binding.esml.setCanLeftSwipe(false);

        } else {
            //其他设备
            binding.root.setBackgroundResource(R.drawable.bg_white_radius10);
            //允许左滑删除
            binding.esml.setCanLeftSwipe(true);
        }

    }

    @Override
    protected void onItemViewHolderCreated(@NonNull BaseViewHolder baseViewHolder, int i) {
        super.onItemViewHolderCreated(baseViewHolder, i);

        // Without this binding, getBinding in convert returns null and the row is left unfilled.
        DataBindingUtil.bind(
                baseViewHolder.itemView);


    }

}
