// Data-binding mapper of the framework's layouts: the framework binds no layout, so, like the base
// adapters' mapper, it maps none.
package com.iCancerHelp.ichframework;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
