/*
 * Loads the account's logged-in devices and deletes one on request, each on BackgroundExecutor,
 * and hands results to observers through two LiveData fields. A fetch builds a display list of a
 * local-device header, the local device, an other-device header and the rest; a delete posts the
 * removed item or null. Because the work runs off the main thread, results go through postValue.
 * Callers observe getDevices and getDeleteResult and start the work with loadDevices and
 * deleteDevice.
 */
package com.alibaba.yihutong.account.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.net.HttpClient;
import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.login.model.ResultListContainer;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户登录设备
 */
public class AccountDeviceViewModel extends AndroidViewModel {

    private static final String TAG = "AccountDeviceViewModel";

    private final MutableLiveData<List<AccountDeviceResponse>> devices = new MutableLiveData<>();
    private final MutableLiveData<AccountDeviceResponse> deleteResult = new MutableLiveData<>();

    public AccountDeviceViewModel(@NonNull final Application application) {
        super(application);
    }

    /**
     * Example: devices [A local, B, C] give [local header, A, other header, B, C]. Only the first
     * local device is placed, and a second local device is skipped by both loops. An empty list
     * yields just the two headers, each carrying the brand text the caller passed.
     */
    private List<AccountDeviceResponse> buildDeviceList(String localDeviceBrand, String otherDeviceBrand, List<AccountDeviceResponse> deviceList) {
        List<AccountDeviceResponse> list = new ArrayList<>();
        AccountDeviceResponse h1 = new AccountDeviceResponse();
        h1.setLocalDeviceTag(true);
        h1.setDeviceBrand(localDeviceBrand);
        list.add(h1);
        for (AccountDeviceResponse dx : deviceList) {
            if (dx.isLocalDevice()) {
                list.add(dx);
                break;
            }
        }
        AccountDeviceResponse h2 = new AccountDeviceResponse();
        h2.setOtherDeviceTag(true);
        h2.setDeviceBrand(otherDeviceBrand);
        list.add(h2);
        for (AccountDeviceResponse dx : deviceList) {
            if (!dx.isLocalDevice()) {
                list.add(dx);
            }
        }
        return list;
    }

    private void doDeleteDevice(AccountDeviceResponse item) {
        try {
            AccountDeviceResponse request = new AccountDeviceResponse();
            // Only the id is sent, and the request reuses the response type.
            request.setId(item.getId());

            ResultContainer result = HttpClient.getAccountService()
                    .accountDevicesDelete(request);
            if (result != null && result.success) {
                // Observers get the deleted item itself on success and null on any failure or
                // exception, so null means the delete did not happen.
                deleteResult.postValue(item);
                ServiceProvider.getLoggerService().debug(TAG, "deleteAccountDevice onSuccess");
            } else {
                ServiceProvider.getLoggerService().error(TAG, "deleteAccountDevice onFail");
                deleteResult.postValue(null);
            }
        } catch (Exception e) {
            ServiceProvider.getLoggerService().error(TAG, "deleteAccountDevice onError", e);
            deleteResult.postValue(null);
        }
    }

    private void doFetchDevices(String localDeviceBrand, String otherDeviceBrand) {
        try {
            ResultListContainer<AccountDeviceResponse> result = HttpClient.getAccountService()
                    .accountDevicesGet();
            if (result != null && result.success) {
                ServiceProvider.getLoggerService().debug(TAG, "get device data onSuccess");
                devices.postValue(buildDeviceList(localDeviceBrand, otherDeviceBrand, result.data));
            } else {
                // Nothing is posted on failure, so observers keep the previous list.
                ServiceProvider.getLoggerService().error(TAG, "get device fail");
            }
        } catch (Exception e) {
            ServiceProvider.getLoggerService().error(TAG, "get device data error:" + e.getMessage());
        }
    }

    public void deleteDevice(AccountDeviceResponse item) {
        // Returns at once; the outcome arrives later through deleteResult.
        BackgroundExecutor.getInstance().execute(() -> doDeleteDevice(item));
    }

    public void loadDevices(String localDeviceBrand, String otherDeviceBrand) {
        BackgroundExecutor.getInstance().execute(() -> doFetchDevices(localDeviceBrand, otherDeviceBrand));
    }

    public MutableLiveData<List<AccountDeviceResponse>> getDevices() {
        return devices;
    }

    public MutableLiveData<AccountDeviceResponse> getDeleteResult() {
        return deleteResult;
    }
}
