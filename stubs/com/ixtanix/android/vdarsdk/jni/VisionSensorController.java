// Stand-in for the AR SDK's native vision engine (native library absent): markers are never matched; QR codes are
// decoded with ZXing, only under a valid licence.
package com.ixtanix.android.vdarsdk.jni;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixtanix.android.vdarsdk.VDARCodeType;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A singleton whose processNewFrame keeps a copy of the latest frame's luminance and its size,
 * which recognizeCodes later reads for a QR code when recognition is on and the QR flag is set.
 * getCurrentHomography returns a newly made matrix on every call. Model counts and local ids both
 * come from the ContextController id list.
 */
public class VisionSensorController extends AbstractSensorController {

  /** Filters the poses of tracked markers; no marker is tracked here. */
  public static class PoseAggregator {
    private VDARPoseFilter poseFilter;

    public void setPoseFilter(VDARPoseFilter filter) {
      poseFilter = filter;
    }

    public VDARMatrix3x3 getCurrentHomography() {
      return new VDARMatrix3x3();
    }
  }

  private static VisionSensorController instance;

  private final ReentrantLock engineLock = new ReentrantLock();
  private final PoseAggregator poseAggregator = new PoseAggregator();
  private final Set<Long> ignoredModels = new HashSet<>();
  private VDARDeviceOrientation orientation = VDARDeviceOrientation.VDAR_DEVICE_ORIENTATION_PORTRAIT;
  private int recognizableCodes;
  private boolean codeRecognition;
  private byte[] frame;
  private int frameWidth;
  private int frameHeight;

  protected VisionSensorController(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public static synchronized VisionSensorController getInstance() {
    if (instance == null) {
      instance = new VisionSensorController(VDARSDKEngineJNI.register(new VDARSDKEngineJNI.SensorControllerData()), true);
    }
    return instance;
  }

  public void setDeviceOrientation(VDARDeviceOrientation orientation) {
    this.orientation = orientation;
  }

  public synchronized void setRecognizableCode(int codeTypeFlags) {
    recognizableCodes = codeTypeFlags;
  }

  public synchronized void setCodeRecognitionState(boolean enabled) {
    codeRecognition = enabled;
  }

  public void lockEngine() {
    engineLock.lock();
  }

  public void unlockEngine() {
    engineLock.unlock();
  }

  public PoseAggregator getPoseAggregator() {
    return poseAggregator;
  }

  public long getNbModelsInDB() {
    return ContextController.getInstance().ids().size();
  }

  /** The local id of a context is its position in the database; -1 when it is not there. */
  public long getLocalIDForRemoteID(String remoteId) {
    return ContextController.getInstance().ids().indexOf(remoteId);
  }

  public synchronized void setModelIgnored(long localId, boolean ignored) {
    if (ignored) {
      ignoredModels.add(localId);
    } else {
      ignoredModels.remove(localId);
    }
  }

  public synchronized void processNewFrame(VDARImage image, double currentTime, VDARMatrix3x3 prior) {
    frame = image.getLuminance().clone();
    frameWidth = image.width();
    frameHeight = image.height();
  }

  /** The codes of the last frame; none without a valid licence. */
  public synchronized VDARCodeImplVector recognizeCodes() {
    VDARCodeImplVector codes = new VDARCodeImplVector();
    if (!codeRecognition || frame == null || !SDKController.getInstance().isLicenseValid()
        || (recognizableCodes & VDARCodeType.VDAR_CODE_TYPE_QRCODE.swigValue()) == 0) {
      return codes;
    }
    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, frameWidth, frameHeight, 0, 0, frameWidth, frameHeight, false);
    try {
      Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
      codes.add(new VDARCodeImpl(VDARCodeType.VDAR_CODE_TYPE_QRCODE, result.getText()));
    } catch (ReaderException e) {
      // no code in this frame
    }
    return codes;
  }
}
