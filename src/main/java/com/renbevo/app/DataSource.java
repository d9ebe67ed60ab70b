/*
 * Marker interface with no methods, implemented by SharedPreferenceDataSource.
 */
package com.renbevo.app;

public interface DataSource {
}
