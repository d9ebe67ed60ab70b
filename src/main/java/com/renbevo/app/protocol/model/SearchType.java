/*
 * Four constants whose ordinals run 0 to 3 in declared order.
 */
package com.renbevo.app.protocol.model;

public enum SearchType {
  HEADER, ARTIST, ALBUM, SONG
}
