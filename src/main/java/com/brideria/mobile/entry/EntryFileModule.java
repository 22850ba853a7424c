/*
 * Thin shared front for EntryDataHelper. The first getModule call creates the module and fetches
 * the shared helper, and getData, save and clear pass straight through to it, so all of them use
 * the one entry file.
 */
package com.brideria.mobile.entry;

import android.content.Context;

public class EntryFileModule {
    private static EntryFileModule module;
    private static EntryDataHelper mhelper;
    private EntryFileModule(){}

    public static EntryFileModule getModule(Context context) {
        synchronized (EntryFileModule.class){
            if (module == null){
                module = new EntryFileModule();
                mhelper = EntryDataHelper.getHelper(context);
            }
        }
        return module;
    }

    public String getData(){
       return mhelper.getData();
    }


    public void save(String newData) {
        mhelper.save(newData);
    }

    public void clear() {
        mhelper.clear();
    }
}
