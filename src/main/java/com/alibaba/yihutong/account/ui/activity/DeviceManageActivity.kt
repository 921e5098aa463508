/*
 * Lists the account's devices and deletes one when its child view is clicked.
 * AccountDeviceViewModel does the loading and the deletion and reports back through LiveData; the
 * activity only maps those results onto the adapter. The labels for this device and for other
 * devices are resolved here from resources and passed into loadDevices.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.ui.adapter.DeviceManageAdapter
import com.alibaba.yihutong.account.vm.AccountDeviceViewModel
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse
import com.alibaba.yihutong.common.utils.showErrorToast
import com.alibaba.yihutong.common.view.TitleBar

/**
 * 设备管理页面: the devices the account is logged in on, this one first; a left swipe on another
 * device offers its removal.
 */
@Route(path = "/account/device_manage")
class DeviceManageActivity : BaseActivity() {

    /**
     * Created with the activity, before onCreate, so the observers and the click listener all use
     * this one instance.
     */
    private val adapter = DeviceManageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_activity_device_manage)
        findViewById<TitleBar>(R.id.titleBar)!!.setOnLeftClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rv_device)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // AndroidViewModelFactory builds the view model with the application. The provider keeps
        // the same instance across configuration changes, so a recreated activity observes the
        // same data.
        val viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(AccountDeviceViewModel::class.java)
        viewModel.devices.observe(this) { devices -> adapter.setList(devices) }
        // A null item means the deletion failed: the list stays as it is and an error toast shows.
        // On success only that item is removed from the adapter, with no reload.
        viewModel.deleteResult.observe(this) { item: AccountDeviceResponse? ->
            if (item == null) {
                getString(R.string.account_device_delete_fail).showErrorToast()
            } else {
                adapter.remove(item)
            }
        }
        // The position is read when the click happens, so it matches the list as it stands after
        // earlier removals.
        adapter.setOnItemChildClickListener { _, _, position ->
            viewModel.deleteDevice(adapter.getItem(position))
        }
        viewModel.loadDevices(
            getString(R.string.account_device_local), getString(R.string.account_device_other)
        )
    }
}
