/*
 * Builds a response from a bare JSON array of BPVolumeFluidRestModel items instead of a wrapped
 * object, using the nested deserializer that must be registered with Gson for this type.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.BPVolumeFluidRestModel;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the server response object for BP Volume Fluid.
 */
public class BPVolumeFluidResponse extends ApiResponse {

    /**
     * Has no SerializedName and is filled only by the deserializer's setter call.
     */
    private List<BPVolumeFluidRestModel> fluidModels;

    public List<BPVolumeFluidRestModel> getFluidModels() {
        return this.fluidModels;
    }

    public void setFluidModels(List<BPVolumeFluidRestModel> fluidModels) {
        this.fluidModels = fluidModels;
    }

    /**
     * Represents the BP Volume Fluid deserializer for Google's gson.
     */
    public static class BPVolumeFluidDeserializer implements JsonDeserializer<BPVolumeFluidResponse> {

        @Override
        public BPVolumeFluidResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return parse(json, typeOfT, context);
        }

        /**
         * Public so it can be called directly; deserialize only forwards to it.
         */
        public BPVolumeFluidResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            final BPVolumeFluidResponse response = new BPVolumeFluidResponse();
            // Any input other than an array, such as an object, yields a response whose list is
            // null. Nothing from ApiResponse is filled on this path.
            if (json.isJsonArray()) {
                // Uses a fresh Gson and ignores the context, so adapters registered on the outer
                // Gson do not apply to the elements; for example, a two-item array gives a list of
                // size 2.
                List<BPVolumeFluidRestModel> fluidModels = new Gson().fromJson(json, new TypeToken<ArrayList<BPVolumeFluidRestModel>>() {}.getType());
                response.setFluidModels(fluidModels);
            }
            return response;
        }
    }
}
