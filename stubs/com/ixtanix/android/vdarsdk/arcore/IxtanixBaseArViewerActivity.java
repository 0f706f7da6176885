// Stand-in for the AR SDK's base ARCore viewer activity (outside code, missing from the sources): a camera surface
// that hands each ARCore frame to onFrameUpdate.
package com.ixtanix.android.vdarsdk.arcore;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.ixtanix.android.vdarsdk.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class IxtanixBaseArViewerActivity extends Activity implements GLSurfaceView.Renderer {
  private static final String TAG = "IxtanixBaseArViewer";

  private GLSurfaceView surfaceView;
  private volatile Session session;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ar_viewer);
    surfaceView = new GLSurfaceView(this);
    surfaceView.setEGLContextClientVersion(2);
    surfaceView.setRenderer(this);
    surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    RelativeLayout root = findViewById(R.id.rootRelativeLayout);
    root.addView(surfaceView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (session == null) {
      try {
        session = new Session(this);
      } catch (UnavailableDeviceNotCompatibleException e) {
        Log.e(TAG, "ARCore is not available", e);
        return;
      }
    }
    session.resume();
    surfaceView.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    pauseArSession();
  }

  protected void pauseArSession() {
    if (session != null) {
      surfaceView.onPause();
      session.pause();
    }
  }

  protected Session getSession() {
    return session;
  }

  protected GLSurfaceView getSurfaceView() {
    return surfaceView;
  }

  /** Called on the rendering thread with each new ARCore frame. */
  public void onFrameUpdate(Frame frame) {
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    GLES20.glClearColor(0f, 0f, 0f, 0f);
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    GLES20.glViewport(0, 0, width, height);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    Session s = session;
    if (s != null) {
      onFrameUpdate(s.update());
    }
  }
}
