/*
 * Builds an InvoiceResponseModel from a top-level JSON array of invoices through
 * InvoiceResponseDeserializer.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class InvoiceResponseModel extends ApiResponse {

    private ArrayList<Invoice> invoice;

    public ArrayList<Invoice> getInvoice() {
        return invoice;
    }

    private void setInvoice(ArrayList<Invoice> invoice) {
        this.invoice = invoice;
    }

    public static class InvoiceResponseDeserializer implements JsonDeserializer<InvoiceResponseModel> {

        @Override
        public InvoiceResponseModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            InvoiceResponseModel invoiceResponseModel = new InvoiceResponseModel();
            // Only an array is mapped. "[{...},{...}]" gives two invoices, while an object or any
            // other shape leaves getInvoice returning null.
            if (json.isJsonArray()) {
                invoiceResponseModel.setInvoice((ArrayList<Invoice>) new Gson().fromJson(json,
                        new TypeToken<ArrayList<Invoice>>(){}.getType()));
            }
            return invoiceResponseModel;
        }
    }
}
