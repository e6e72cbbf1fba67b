/*
 * Empty marker class that carries the data binding build-info annotation.
 */
package com.evroren.quickmake;

@androidx.databinding.BindingBuildInfo
public class DataBindingInfo {
}
