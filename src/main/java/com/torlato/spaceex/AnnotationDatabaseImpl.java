/*
 * Fills caller-supplied collections with fixed class, field and type names for Guice and RoboGuice
 * injection: which fields of which classes carry @Inject or @InjectView, which classes hold
 * injection points, and which types can be bound. Each fill method only adds to the collection it
 * is given, so the calls can come in any order. The field method is the only one that reads back,
 * and it reuses an existing per-annotation map rather than replacing it. No methods or
 * constructors get entries.
 */
package com.torlato.spaceex;

import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

public class AnnotationDatabaseImpl extends AnnotationDatabase {
	

    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
 {
                String currentAnnotation = "com.google.inject.Inject";
                // Entries the caller already stored under this annotation are kept by reusing the
                // inner map; a null lookup means none yet, so a new map is created and stored.
                Map<String, Set<String>> mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(currentAnnotation);
                if (mapClassWithInjectionNameToFieldSet == null) {
                    mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
                    mapAnnotationToMapClassWithInjectionNameToFieldSet.put(currentAnnotation, mapClassWithInjectionNameToFieldSet);
                }
                Set<String> fieldNameSet;
                
                // Each class gets a fresh set, and put replaces any set already held for that
                // class name, so field names are not merged with earlier ones.
                fieldNameSet = new HashSet<String>();
                fieldNameSet.add("api");
                // The $ marks a nested class in the form Class.getName returns, so the key must
                // keep it rather than a dot.
                mapClassWithInjectionNameToFieldSet.put("com.torlato.spaceex.WeatherService$Task", fieldNameSet);
                
                fieldNameSet = new HashSet<String>();
                fieldNameSet.add("context");
                mapClassWithInjectionNameToFieldSet.put("com.torlato.spaceex.weather.openweather.OpenWeatherApi", fieldNameSet);
                // This repeats the get-or-create step for the view annotation, and the variable is
                // reassigned so the later put goes into this inner map.
                currentAnnotation = "roboguice.inject.InjectView";
                mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(currentAnnotation);
                if (mapClassWithInjectionNameToFieldSet == null) {
                    mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
                    mapAnnotationToMapClassWithInjectionNameToFieldSet.put(currentAnnotation, mapClassWithInjectionNameToFieldSet);
                }


                // Only field names are stored, not view ids, and a HashSet keeps them unordered.
                fieldNameSet = new HashSet<String>();
                fieldNameSet.add("mPreviewImage");
                fieldNameSet.add("mPromoFalcImage");
                fieldNameSet.add("mPromoAirbImage");
                fieldNameSet.add("mPromoUbeImage");
                fieldNameSet.add("mIntervalSpinner");
                fieldNameSet.add("mContainer");
                fieldNameSet.add("mMiniambSwitch");
                fieldNameSet.add("mAppShortcutTwo");
                fieldNameSet.add("mPromoSwoImage");
                fieldNameSet.add("mAppShortcutOne");
                fieldNameSet.add("mInteractiveSwitch");
                fieldNameSet.add("mPromoFueImage");
                fieldNameSet.add("mScaleRadioGroup");
                fieldNameSet.add("mTimeUnitSwitch");
                fieldNameSet.add("mFullambSwitch");
                fieldNameSet.add("mManualUpdateButton");
                fieldNameSet.add("mSmoothSwitch");
                fieldNameSet.add("mAppShortcutFour");
                fieldNameSet.add("mLogo");
                fieldNameSet.add("mAppShortcutThree");
                mapClassWithInjectionNameToFieldSet.put("com.torlato.spaceex.WeatherWatchFaceConfigActivity", fieldNameSet);
         
            
        }

    }

    /**
     * No annotated methods are recorded, so the passed map comes back unchanged.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {
        {
        
        }


    }

    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
        {
        }

    }

    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
        
        // These match the three class keys used in the field maps above.
        classesContainingInjectionPointsSet.add("com.torlato.spaceex.WeatherWatchFaceConfigActivity");
        classesContainingInjectionPointsSet.add("com.torlato.spaceex.WeatherService$Task");
        classesContainingInjectionPointsSet.add("com.torlato.spaceex.weather.openweather.OpenWeatherApi");

    }

    @Override
    public void fillBindableClasses(HashSet<String> injectedClasses) {
        injectedClasses.add("com.torlato.spaceex.weather.IWeatherApi");
        injectedClasses.add("android.content.Context");
        injectedClasses.add("android.widget.Switch");
        injectedClasses.add("android.widget.ImageView");
        injectedClasses.add("android.view.View");
        injectedClasses.add("android.widget.RadioGroup");
        injectedClasses.add("android.view.ViewGroup");
        injectedClasses.add("android.widget.Spinner");
        // A FragmentManager type is added only when the matching FragmentUtil flag is set, so a
        // missing native or support fragment class gets no entry.
        if(FragmentUtil.hasNative) injectedClasses.add("android.app.FragmentManager");
    	if(FragmentUtil.hasSupport) injectedClasses.add("android.support.v4.app.FragmentManager");
      
    }
}
