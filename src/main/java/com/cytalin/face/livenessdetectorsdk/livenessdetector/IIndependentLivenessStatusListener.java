/*
 * Callback interface whose single method receives a CytalinFaceInfo for each reported face.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;

public abstract interface IIndependentLivenessStatusListener
{
  public abstract void onFaceInfo(CytalinFaceInfo paramCytalinFaceInfo);
}
