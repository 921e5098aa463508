/*
 * Shows a live android.hardware.Camera preview on this SurfaceView and controls that camera's
 * lifecycle, zoom and flash. Three flags tie the surface callbacks to the caller's open and close
 * calls. Preview starts only once the camera is open and the surface exists, and whichever of
 * those two happens second triggers it. surfaceChanged stops the preview, reapplies display,
 * rotation and parameters, then restarts it. stopPreviewAndFreeCamera is the one release path,
 * used by safeCameraOpen and surfaceDestroyed, so opening another camera always frees the previous
 * one first.
 */
package com.alibaba.yihutong.video.view

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.alibaba.yihutong.video.record.IVideoRecordPreview
import com.alibaba.yihutong.video.util.CameraUtil

class CameraPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback,
    IVideoRecordPreview {

    companion object {
        val TAG: String = CameraPreview::class.java.simpleName
    }

    /**
     * Null whenever no camera is held; every method checks it before touching the camera.
     */
    private var mCamera: Camera? = null
    /**
     * safeCameraOpen stores the id it opens here, openCamera compares it with CameraInfo.facing,
     * and switchCamera flips it between the back and front facing constants.
     */
    private var mCameraId = 0
    private var isCameraOpen = false
    private var isPreviewing = false
    private var isSurfaceCreated = false
    private var isSupportAutoFocus = false

    var screenWidth = 0
    var screenHeight = 0

    init {
        preInit()
    }

    private fun preInit() {
        val displayMetrics = context.resources.displayMetrics
        // Width and height are swapped for portrait. On a 1080x2340 portrait screen, screenWidth
        // becomes 2340 and screenHeight 1080, and this pair goes to getCameraParameter.
        screenHeight = displayMetrics.widthPixels //sWidth　竖屏情况
        screenWidth = displayMetrics.heightPixels
        isSupportAutoFocus = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)
        val surfaceHolder = holder
        surfaceHolder.addCallback(this)
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

    }

    /**
     * @函数功能: SurfaceView的回调方法
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        // If the camera was opened before the surface existed, the preview is started here.
        isSurfaceCreated = true
        if (isCameraOpen) {
            startPreview()
        }
    }

    /**
     * @函数功能: SurfaceView的回调方法
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        // The preview is stopped before initCamera changes parameters and restarted after. With no
        // camera held, all three steps do nothing.
        stopCameraPreview()
        initCamera()
        startPreview()
    }

    /**
     * @函数功能: SurfaceView的回调方法
     * 销毁SurfaceView时，停止预览，并释放Camera
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isSurfaceCreated = false
        stopPreviewAndFreeCamera()
    }

    /**
     * @函数功能: 先释放已有的Camera，再安全地打开指定Camera
     * @返回值: 是否打开成功
     */
    private fun safeCameraOpen(id: Int): Boolean {
        var qOpened = false
        try {
            // Any held camera is released first, which also clears isCameraOpen.
            stopPreviewAndFreeCamera()
            //先释放资源
            mCameraId = id
            // If open throws, the exception is printed and false is returned with mCamera still
            // null, but mCameraId already holds the requested id.
            mCamera = Camera.open(id)
            qOpened = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return qOpened
    }

    /**
     * @函数功能: 预览相机
     */
    private fun startPreview() {
        if (mCamera != null) {
            mCamera!!.startPreview()
            // isPreviewing lets stopCameraPreview skip a preview that was never started.
            isPreviewing = true
        }
    }

    /**
     * @函数功能: 停止预览
     */
    private fun stopCameraPreview() {
        if (isPreviewing && mCamera != null) {
            mCamera!!.stopPreview()
            isPreviewing = false
        }
    }

    /**
     * @函数功能: 获得Camera实例对象
     * @返回值:  mCamera
     */
    override fun getCamera(): Camera? {
        return mCamera
    }

    fun getZoom(): Int {
        // Returns the current zoom index, or 1 when no camera is held or zoom is unsupported.
        return if (mCamera != null && mCamera!!.parameters.isZoomSupported) mCamera!!.parameters
            .zoom
        else 1
    }

    /*
    * @函数功能:初始化Camera
    * @参数 不需要
    */
    fun initCamera() {
        // Each step is skipped when no camera is held.
        mCamera?.setPreviewDisplay(holder)

        //竖屏旋转相机方向---->摄像头默认旋转了90度。
        mCamera?.setDisplayOrientation(CameraUtil.getCameraDisplayOrientation(context, mCameraId))

        //初始化Camera的参数
        mCamera?.apply {
            parameters = CameraUtil.getCameraParameter(this, screenWidth, screenHeight)
        }

    }

    override fun getCameraId(): Int {
        return mCameraId
    }

    /**
     * @函数功能:打开Camera
     * @参数 不需要
     */
    fun openCamera() {
        // 获取摄像头信息
        val cameraInfo = Camera.CameraInfo()
        val numberOfCameras = Camera.getNumberOfCameras()
        // Opens the first camera whose facing equals mCameraId. If none matches, nothing is opened
        // and isCameraOpen is left as it was.
        for (i in 0 until numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == mCameraId) {
                // 尝试打开摄像头
                isCameraOpen = safeCameraOpen(i)
                return
            }
        }
    }

    override fun getSurfaceHolder(): SurfaceHolder {
        return holder
    }

    /*
     * 设置缩放系数
     */
    fun setZoom(zoom: Int) {
        if (mCamera != null) {
            val parameter = mCamera!!.parameters
            if (!parameter.isZoomSupported) {
                return
            }
            val zoomMax = parameter.maxZoom
            // A maxZoom of 0 leaves no zoom steps to set.
            if (zoomMax == 0) {
                return
            }
            var zoomNow = zoom
            // Clamps to 0..maxZoom. With maxZoom 30, a request of 45 becomes 30 and -5 becomes 0.
            zoomNow = Math.min(zoomNow, zoomMax)
            zoomNow = Math.max(0, zoomNow)
            parameter.zoom = zoomNow
            mCamera!!.parameters = parameter
        }
    }

    /**
     * @函数功能: 开启预览，开启摄像头
     */
    fun startPreviewAndOpenCamera() {
        openCamera()
        initCamera()
        if (isSurfaceCreated) {
            startPreview()
        }
    }

    /**
     * @函数功能: 停止预览，释放Camera
     */
    fun stopPreviewAndFreeCamera() {
        if (mCamera != null) {
            //停止预览
            stopCameraPreview()
            //释放摄像头
            try {
                // Any exception is printed so that release below still runs.
                mCamera?.setPreviewDisplay(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mCamera!!.release()
        }
        // Both are cleared even when no camera was held.
        isCameraOpen = false
        mCamera = null
    }

    fun switchCamera() {
        // Passes the flipped facing constant straight to Camera.open as the camera id.
        safeCameraOpen(if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK)
        initCamera()
        if (isSurfaceCreated) {
            startPreview()
        }
    }

    // 切换闪光灯模式
    fun switchFlash(flashMode: Int) {
        if (!isSupportFlash || mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return
        }
        val parameters: Camera.Parameters? = mCamera?.parameters
        if (parameters != null) {
            // Any mode value is folded to 0..2, so 4 gives 1 (on). A negative value leaves a
            // negative remainder, hits else, and the unchanged parameters are reapplied.
            when (flashMode % 3) {
                0 -> {
                    // 闪光灯自动
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_AUTO
                }
                1 -> {
                    // 闪光灯开启
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_ON
                }
                2 -> {
                    // 闪光灯关闭
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }
                else -> {
                }
            }
            mCamera!!.parameters = parameters
            // Restarts the preview directly on the camera without updating isPreviewing.
            mCamera!!.startPreview()
        }
    }

    private val isSupportFlash: Boolean
        get() {
            val parameters = mCamera?.parameters
            val flashModes = parameters?.supportedFlashModes
            // True whenever the camera reports any flash mode list; false with no camera held.
            return null != flashModes
        }

    // 切换闪光灯模式(只有两种模式)
    fun toggleFlashMode() {
        if (mCamera == null || !isSupportFlash || mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return
        } else {
            mCamera?.let {
                val parameters: Camera.Parameters? = it.parameters
                if (parameters != null) {
                    val flashMode = parameters.flashMode
                    // Off or auto turns to on. Any other mode, including a null mode, turns to
                    // off.
                    if (Camera.Parameters.FLASH_MODE_OFF == flashMode || Camera.Parameters.FLASH_MODE_AUTO == flashMode) {
                        // 闪光灯关闭
                        // 闪光灯自动
                        parameters.flashMode = Camera.Parameters.FLASH_MODE_ON
                    } else {
                        parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    }
                    mCamera!!.parameters = parameters
                }
            }
        }
    }
}
