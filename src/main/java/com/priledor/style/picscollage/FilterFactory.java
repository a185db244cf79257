/*
 * Turns a FilterInfo into an Effect by its mode: a lookup filter loaded from the location URI, or
 * the combined effect of a filter package. Null info or an unknown mode yields null.
 */
package com.priledor.style.picscollage;

import com.lantavel.colorcam.engine.filter.FilterInfo;

public class FilterFactory {

    public static Effect create(FilterInfo filterInfo){
        Effect effect = null;
        if (filterInfo == null)
            return effect;
        switch (filterInfo.getMode()){
            case "lookup":
                effect = new LookupImageFilter();
                ((LookupImageFilter)effect).loadLookupImage(filterInfo.getLocationUri());
                break;
            case "package":
                FilterPackage filterPackage = new FilterPackage(filterInfo.getLocationUri(),filterInfo.getId());
                effect = filterPackage.getCombinedEffect();
                break;
        }
        return effect;
    }
}
