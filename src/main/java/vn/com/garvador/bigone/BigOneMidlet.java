/*
 * Hands the platform's start and destroy calls to BigOneApp, starting it only while
 * BigOneApp.midlet is still null.
 */
package vn.com.garvador.bigone;

import javax.microedition.midlet.MIDlet;

public class BigOneMidlet extends MIDlet {
  public void startApp() {
    if (BigOneApp.midlet == null)
      BigOneApp.start2(this);
  }

  public void pauseApp() {}

  public void destroyApp(boolean unconditional) {
    BigOneApp.destroy();
  }
}
