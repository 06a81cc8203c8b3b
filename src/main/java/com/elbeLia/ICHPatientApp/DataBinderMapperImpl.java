/*
 * Maps layout ids, layout tags and variable ids for the data-binding runtime of this module, and
 * names two further mappers as dependencies. Its layout table, INTERNAL_LAYOUT_ID_LOOKUP, and the
 * tag table in InnerLayoutIdLookup are created empty and nothing here fills them, so both
 * getDataBinder overloads return null and getLayoutId returns 0. convertBrIdToString reads
 * InnerBrLookup, whose keys match the BR constants.
 */
package com.elbeLia.ICHPatientApp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // SparseIntArray.get returns 0 for a missing key, so only layout ids listed in the table
        // would reach the tag check.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }


    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // A null or empty array returns null before view[0] is read.
        if(view == null || view.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }


    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }


    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id outside 0 to 14, so unknown ids yield null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }


    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 2 fits the base-adapters mapper and the framework mapper added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.iCancerHelp.ichframework.DataBinderMapperImpl());
        return result;
    }

    /**
     * Keys 0 to 14 must stay in step with the values in BR, since each name is looked up by its BR
     * id.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(15);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "data");
            sKeys.put(2, "goalData");
            sKeys.put(3, "heading");
            sKeys.put(4, "itemClickListener");
            sKeys.put(5, "msgChatTemplateViewModel");
            sKeys.put(6, "msgTemplateAdapter");
            sKeys.put(7, "msgTemplateObj");
            sKeys.put(8, "pocTaskData");
            sKeys.put(9, "problem");
            sKeys.put(10, "problemData");
            sKeys.put(11, "selected");
            sKeys.put(12, "showAdd");
            sKeys.put(13, "taskData");
            sKeys.put(14, "titleWithCount");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }
}
