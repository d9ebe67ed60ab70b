/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.renbevo.app.protocol.model;

public class MenuItem {
}
