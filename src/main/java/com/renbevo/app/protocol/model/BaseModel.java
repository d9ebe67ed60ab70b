/*
 * Empty Serializable class with only a public no-argument constructor.
 */
package com.renbevo.app.protocol.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

  public BaseModel() {
  }
}
