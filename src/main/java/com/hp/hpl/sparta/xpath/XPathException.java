/*
 * Checked exception whose message is the engine's string form, a space, then the text.
 */
package com.hp.hpl.sparta.xpath;

import liveness.LivenessEngine;

public class XPathException extends Exception {
  private Throwable cause_ = null;

  public XPathException(LivenessEngine engine, String s) {
    super(engine + " " + s);
  }

  @Override
  public Throwable getCause() {
    return cause_;
  }
}
