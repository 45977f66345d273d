/*
 * Process-wide holder for the RetrofitComponent that builds HTTP clients; the lazily created
 * singleton returns whatever component was last passed to setUpDependencies, or null before that.
 */
package com.beldedor.elearningapiservice.di.instance;

import com.beldedor.elearningapiservice.di.component.RetrofitComponent;

public class RetrofitComponentHolder {

    private static RetrofitComponentHolder instance;

    private RetrofitComponent retrofitComponent;

    public static RetrofitComponentHolder getInstance() {
        if (instance == null) {
            instance = new RetrofitComponentHolder();
        }
        return instance;
    }

    public RetrofitComponent getRetrofitComponent() {
        return retrofitComponent;
    }

    public void setUpDependencies(RetrofitComponent component) {
        retrofitComponent = component;
    }
}
