/*
 * Carries the OPPO-specific registration options, a flag asking for notification channels and the
 * list of channels to create, and can be written to and rebuilt from a Parcel. registerInfos()
 * adds it to AliPushInterface, and OppoPushProxy later reads it back under the type value 2
 * returned by getType().
 */
package com.mpaas.push.external.oppo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.pushsdk.AliPushInterface;
import com.alipay.pushsdk.IPushRegisterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * oppo推送注册信息类，目前用于oppo push channel的信息注册
 */
public class OppoRegisterInfo implements IPushRegisterInfo{
  /**
   * Rebuilds instances through the Parcel constructor, which must read fields in the order
   * writeToParcel writes them: the flag byte, then the channel array.
   */
  public static final Parcelable.Creator<OppoRegisterInfo> CREATOR = new Parcelable.Creator<OppoRegisterInfo>() {
    public OppoRegisterInfo[] newArray(int size) {
      return new OppoRegisterInfo[size];
    }

    public OppoRegisterInfo createFromParcel(Parcel source) {
      return new OppoRegisterInfo(source);
    }
  };

  private boolean                   needCreateOppoChannel = false;
  private List<OppoRegisterChannel> channels;

  public OppoRegisterInfo(){
  }

  protected OppoRegisterInfo(Parcel in) {
    // Any byte other than 1 reads as false, matching the 1 or 0 that writeToParcel writes.
    needCreateOppoChannel = in.readByte() == 1;
    Parcelable[] OppoRegisterChannelDatas = in.readParcelableArray(OppoRegisterChannel.class.getClassLoader());
    if (this.channels == null) {
      List<OppoRegisterChannel> list = new ArrayList<>();
      // The array is copied into a new list, so a null list that was written out comes back as an
      // empty list, not null.
      for (Parcelable channel : OppoRegisterChannelDatas) {
        list.add((OppoRegisterChannel)channel);
      }
      this.channels = list;
    }
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte)(needCreateOppoChannel ? 1 : 0));
    // A null channels list is written as an empty array.
    dest.writeParcelableArray(this.channels == null ? new OppoRegisterChannel[0]
        : this.channels.toArray(new OppoRegisterChannel[0]), 0);
  }

  public int describeContents() {
    return 0;
  }

  @Override
  public int getType() {
    return 2;
  }

  public boolean isNeedCreateOppoChannel() {
    return needCreateOppoChannel;
  }

  public void setNeedCreateOppoChannel(boolean needCreateOppoChannel) {
    this.needCreateOppoChannel = needCreateOppoChannel;
  }

  public List<OppoRegisterChannel> getChannels() {
    return channels;
  }

  public void setChannels(List<OppoRegisterChannel> channels) {
    this.channels = channels;
  }

  public void registerInfos(){
    AliPushInterface.addPushRegisterInfo(this);
  }
}
