/*
 * Builds request payloads for a remote service: a Basic auth header map, URL query strings, and
 * many JSONObject bodies. Most builders read OrderSearchParams, put getQuery() under entityType,
 * and nest request-specific fields inside an entity object. Searches add the paging keys pageSize,
 * startIndex, searchName, orderBy and orderDescs. One shared instance is created lazily, and
 * several builders refresh the app field from FLCNApplication just before reading the current
 * user. Public JSON builders catch JSONException, or sometimes any Exception, log it through
 * AppLog and return the object as filled so far.
 */
package com.ralrolix.falcon.falconphys.util;

import android.os.Build;
import android.util.Base64;

import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Order;
import com.ralrolix.falcon.falconphys.model.viewmodel.Attestation;
import com.ralrolix.falcon.falconphys.model.viewmodel.AttestationEvent;
import com.ralrolix.falcon.falconphys.model.viewmodel.AttestationResponse;
import com.ralrolix.falcon.falconphys.model.viewmodel.AttestationState;
import com.ralrolix.falcon.falconphys.model.viewmodel.CPTDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.Charge;
import com.ralrolix.falcon.falconphys.model.viewmodel.ICDDetail;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.model.viewmodel.Question;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON for requests.
 */
public class RequestJsonBuilder
{
    /**
     * Log tag passed to every AppLog.error call in this class, taken from the class's simple name.
     */
    private static final String tag = RequestJsonBuilder.class.getSimpleName ();

    /**
     * Shared instance, assigned by the constructor itself rather than by getInstance, so the first
     * construction registers it.
     */
    private static RequestJsonBuilder instance;
    /**
     * Not set at construction; builders that need the application reassign it from
     * FLCNApplication.getInstance() right before use, so any new method reading it must refresh it
     * first.
     */
    private FLCNApplication app;

    private RequestJsonBuilder ()
    {
        // Storing this in the static field is what lets later getInstance calls return the same
        // object; the object returned by the first call is already registered by this line.
        RequestJsonBuilder.instance = this;
    }

    /**
     * Synchronized so two threads calling at once cannot each construct an instance; after the
     * first call the static field is non-null and the same object comes back every time.
     */
    public static synchronized RequestJsonBuilder getInstance ()
    {
        if (RequestJsonBuilder.instance == null)
            return new RequestJsonBuilder ();
        return RequestJsonBuilder.instance;
    }

    // ========================================================================
    // AUTH
    // ========================================================================
    public HashMap <String, String> getAuthHeaders ( String user, String password )
    {
        // Produces a one-entry header map: user and password are joined with a colon,
        // Base64-encoded and prefixed with "Basic ". For user "a" and password "b" the joined text
        // is "a:b" and the header value becomes "Basic YTpi".
        HashMap <String, String> retval = new HashMap <String, String> ();
        // 2 is Base64.NO_WRAP
        String encodedString = Base64.encodeToString ( (user + ":" + password).getBytes (), 2 );
        retval.put ( "Authorization", "Basic " + encodedString );

        return retval;
    }


    // ========================================================================
    // COMMON
    // ========================================================================
    public JSONObject getDeviceInfo ()
    {
        // Describes the device: the app's version code, a fixed isSilverPhone flag and the Android
        // OS release string.
        JSONObject data = new JSONObject ();
        try
        {
            // Refreshes the shared app field, which getVersionCode on the next line reads.
            app = FLCNApplication.getInstance ();
            data.put ( "versionNumber", app.getVersionCode () );
            // Written as the string "true", not a JSON boolean, so it serializes with quotes.
            data.put ( "isSilverPhone", "true" );
            data.put ( "deviceOSVersion", Build.VERSION.RELEASE );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        return data;
    }

    /**
     * Builds the DTO for a practice patient search from the search parameters.
     * 
     * @param params
     * @return JSONObject which holds the search parameters and view model values for use in communicating with the service
     */
    public JSONObject buildPracticeSearch ( OrderSearchParams params )
    {
        // practice -> id
        JSONObject patient = new JSONObject ();
        // Refreshes app so the current user read below comes from the running application.
        app = FLCNApplication.getInstance ();
        try
        {
            // Only the first organization sequence number is used. An empty array throws
            // ArrayIndexOutOfBoundsException and a null current user throws NullPointerException,
            // and this JSONException handler catches neither.
            patient.put ( "id", app.getCurrentUser ().getOrgPrSeqNos ()[0] );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }

        // entity -> {active, name, practice, recentPatients, fetchProfile}
        JSONObject entity = new JSONObject ();
        try
        {
            // The key names differ from the getter names: active takes getIncludeCharges, name
            // takes getHospitalId and recentPatients takes getIncludeDetails, so callers must fill
            // those getters with the values meant for these keys.
            entity.put ( "active", params.getIncludeCharges () );
            entity.put ( "name", params.getHospitalId () );
            entity.put ( "practice", patient );
            entity.put ( "recentPatients", params.getIncludeDetails () );
            // Constant fetch profile; buildPracticeListRequest sends the same entity without this
            // key and adds jsonView instead.
            entity.put ( "fetchProfile", "getAlternateIds" );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        // Sorting is fixed to last name, then first name, both ascending. The two arrays are
        // parallel by index, so the false at index 0 belongs to lastName; adding a sort field
        // means adding a flag at the same position.
        JSONArray orderby = new JSONArray ();
        JSONArray orderDesc = new JSONArray ();
        orderby.put ( "lastName" );
        orderby.put ( "firstName" );
        orderDesc.put ( false );
        orderDesc.put ( false );

        // create data -> {entity}
        JSONObject data = new JSONObject ();
        // Each part is built in its own try block, so a failure while filling practice or entity
        // is only logged and the outer object is still assembled with whatever those parts hold.
        try
        {
            data.put ( "entity", entity );
            // entityType comes from getQuery and searchName from getStatusFilter, the same mapping
            // the other paged builders here use.
            data.put ( "entityType", params.getQuery () );
            data.put ( "pageSize", params.getPageSize () );
            data.put ( "startIndex", params.getStartIndex () );
            data.put ( "searchName", params.getStatusFilter () );
            data.put ( "orderBy", orderby );
            data.put ( "orderDescs", orderDesc );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        return data;
    }
    
    public JSONObject buildPrescriptionSearch ( OrderSearchParams params, String[] idClinics,
            String[] prescriptionTypeIds, String patientAppStatus,
            String physicianId, String appUserId )
    {
        // practice -> id
        JSONObject patient = new JSONObject ();
        app = FLCNApplication.getInstance ();
        try
        {
            patient.put ( "id", app.getCurrentUser ().getOrgPrSeqNos ()[0] ); 
        }
        catch ( JSONException e )
        { 
            AppLog.error ( tag, "JSONException", e );
        }

        JSONObject entity = new JSONObject ();
        // create data -> {entity}
        JSONObject data = new JSONObject ();
        
        // Arrays are converted only when given. A null array leaves the variable null, and
        // org.json's put with a null value removes the key, so the entity then simply lacks
        // prescriptionTypes or userClinicIds.
        JSONArray PTIds = null;
        if ( prescriptionTypeIds != null )
            PTIds = new JSONArray ( Arrays.asList ( prescriptionTypeIds ) );
        
        JSONArray idClinics2 = null;
        if ( idClinics != null )
            idClinics2 = new JSONArray ( Arrays.asList ( idClinics ) );
        try
        {
            entity.put ( "prescriptionTypes", PTIds );
            entity.put ( "userClinicIds", idClinics2 ); 
            // Null string arguments here are likewise dropped from the entity instead of being
            // sent as JSON null.
            entity.put ( "patientAssociation", patientAppStatus );
            entity.put ( "idApplicationUser", appUserId );
            entity.put ( "idPhysician", physicianId );

            data.put ( "entity", entity );
            data.put ( "entityType", params.getQuery () );
            data.put ( "pageSize", params.getPageSize () );
            data.put ( "startIndex", params.getStartIndex () );
            data.put ( "searchName", params.getStatusFilter () );
            // Empty orderBy and orderDescs arrays keep the same keys as the sorted searches but
            // carry no sort fields.
            data.put ( "orderBy", new JSONArray () );
            data.put ( "orderDescs", new JSONArray () );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        return data;
    }    



    /**
     * Wraps a single secondaryId, read from params.getStatus(), in an entity next to entityType;
     * no paging keys are sent.
     */
    public JSONObject buildSecondaryIdRequest ( OrderSearchParams params )
    {
        JSONObject json = new JSONObject ();
        try
        {
            JSONObject entity = new JSONObject ();
            entity.put ( "secondaryId", params.getStatus () );

            json.put ( "entity", entity );
            json.put ( "entityType", params.getQuery () );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }

        return json;
    }

    
    /**
     * Build json string for an entity key based request.<br/>
     * {@link OrderSearchParams#getFirstName()} is the entity type that we are requesting<br/> 
     * {@link OrderSearchParams#getEntityId()} is the id of the entity, parsed as an integer<br/>
     * {@link OrderSearchParams#getTotalCount()} is the secondary id of the entity, parsed as an integer
     * 
     * @param params
     * @return
     */
    public JSONObject buildEntityKeyRequest ( OrderSearchParams params )
    {
        // Integer.valueOf yields a boxed number, so id and secondaryId go out as JSON numbers
        // rather than strings; attributes is sent as an empty array.
        JSONObject data = new JSONObject ();
        try 
        {
            data.put ( "entityType", params.getFirstName () );
            
            JSONArray attributes = new JSONArray ();
            data.put ( "attributes", attributes );

            JSONObject entityKeyBody = new JSONObject ();
            entityKeyBody.put ( "id", Integer.valueOf ( params.getEntityId () ) );
            entityKeyBody.put ( "secondaryId", Integer.valueOf ( params.getTotalCount () ) );
            data.put ( "entityKeyBody", entityKeyBody );
        }
        catch (JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        
        return data;
    }

    /**
     * Requests one entity by id with a list of attribute names. getStatus supplies the id and
     * Long.valueOf makes it a JSON number. buildProblemsRequest, buildImmunizationsRequest and
     * buildMedicationsRequest share this shape and differ only in their attribute names.
     */
    public JSONObject buildAllergiesRequest ( OrderSearchParams params )
    {
        JSONObject data = new JSONObject ();
        try 
        {
            data.put ( "id", Long.valueOf ( params.getStatus () ) );
            data.put ( "entityType", params.getQuery () );
            JSONArray attributes = new JSONArray ();
            attributes.put ( "allergies" );
            data.put ( "attributes", attributes );
        }
        catch (JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        
        return data;
    }

    /**
     * Same shape as buildAllergiesRequest, with the single attribute "problems".
     */
    public JSONObject buildProblemsRequest ( OrderSearchParams params )
    {
        JSONObject data = new JSONObject ();
        try 
        {
            data.put ( "id", Long.valueOf ( params.getStatus () ) );
            data.put ( "entityType", params.getQuery () );
            JSONArray attributes = new JSONArray ();
            attributes.put ( "problems" );
            data.put ( "attributes", attributes );
        }
        catch (JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        
        return data;
    }

    /**
     * Same shape again, but the attributes array carries two names, "vaccinations" then
     * "immunities", in that order.
     */
    public JSONObject buildImmunizationsRequest ( OrderSearchParams params )
    {
        JSONObject data = new JSONObject ();
        try 
        {
            data.put ( "id", Long.valueOf ( params.getStatus () ) );
            data.put ( "entityType", params.getQuery () );
            JSONArray attributes = new JSONArray ();
            attributes.put ( "vaccinations" );
            attributes.put ( "immunities" );
            data.put ( "attributes", attributes );
        }
        catch (JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        
        return data;
    }

    /**
     * Changes the status of one order: entity.orders is a one-element array of {id, typeId}, and
     * entity.orderStatus carries the status argument. The three try blocks run in sequence, so a
     * failure in an earlier part is logged and the later parts still run with whatever the earlier
     * objects hold.
     */
    public JSONObject buildOrderStatusRequest ( OrderSearchParams params, String orderId, int typeId, String status )
    {
        JSONObject data = new JSONObject ();
        
        JSONObject orderId_typeId = new JSONObject ();
        try {
            // orderId is a String and typeId an int, so id is emitted as a JSON string and typeId
            // as a number.
            orderId_typeId.put ( "id", orderId );
            orderId_typeId.put ( "typeId", typeId );
        } catch ( JSONException e ) {
            AppLog.error ( tag, "JSONException", e );
        }
                
        JSONArray orderId_typeIds = new JSONArray ();
        orderId_typeIds.put ( orderId_typeId );
        
                
        
        JSONObject entity = new JSONObject ();
        try
        {
            entity.put ( "orders", orderId_typeIds );
            entity.put ( "orderStatus", status );
            
        } catch ( JSONException e ) {
            AppLog.error ( tag, "JSONException", e );
        }
        
        try
        {
            data.put ( "entityType", params.getQuery () );
            data.put ( "entity", entity );
        }
        catch (JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        return data;
    }

    /**
     * Same id-plus-attributes shape as buildAllergiesRequest, with "medications".
     */
    public JSONObject buildMedicationsRequest ( OrderSearchParams params )
    {
        JSONObject data = new JSONObject ();
        try 
        {
            data.put ( "id", Long.valueOf ( params.getStatus () ) );
            data.put ( "entityType", params.getQuery () );
            JSONArray attributes = new JSONArray ();
            attributes.put ( "medications" );
            data.put ( "attributes", attributes );
        }
        catch (JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        
        return data;
    }

    
    /**
     * Unlike the allergy-style builders, this one also sends an empty entity object alongside the
     * single "notes" attribute.
     */
    public JSONObject buildNotesRequest ( OrderSearchParams params )
    {
        JSONObject data = new JSONObject ();
        try 
        {
            data.put ( "id", Long.valueOf ( params.getStatus () ) );
            data.put ( "entityType", params.getQuery () );
            JSONObject entity = new JSONObject ();
            data.put ( "entity", entity );
            JSONArray attributes = new JSONArray ();
            attributes.put ( "notes" );
            data.put ( "attributes", attributes );
        }
        catch (JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        
        return data;
    }

    /**
     * Like buildNotesRequest with the "problemNotes" attribute, plus a fixed mapping value
     * "entity/load" that no other builder in this class sends.
     */
    public JSONObject buildProblemNotesRequest ( OrderSearchParams params )
    {
        JSONObject data = new JSONObject ();
        try 
        {
            JSONArray attributes = new JSONArray ();
            attributes.put ( "problemNotes" );
            data.put ( "attributes", attributes );
            data.put ( "entity", new JSONObject () );
            data.put ( "entityType", params.getQuery () );
            data.put ( "id", Long.valueOf ( params.getStatus () ) );
            data.put ( "mapping", "entity/load" );
        }
        catch (JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        
        return data;
    }

    /**
     * Unlike the other builders, entity here is a JSON array holding one object, and its keys are
     * the capitalized IdPatient and IdClinic; the int arguments become JSON numbers.
     */
    public JSONObject buildPatientClinicIdsRequest ( OrderSearchParams params, int patientId, int clinicId )
    {
        JSONObject data = new JSONObject ();
        try 
        {
            data.put ( "entityType", params.getQuery () );
            
            JSONObject entity = new JSONObject ();
            entity.put ( "IdPatient", patientId );
            entity.put ( "IdClinic", clinicId );
            JSONArray attributes = new JSONArray ();
            attributes.put ( entity );
            data.put ( "entity", attributes );
        }
        catch (JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
    
        return data;
    }

    /**
     * Minimal paged search with an empty entity. Because it catches any Exception, a null params
     * becomes a logged NullPointerException at the first getQuery call, and an empty object is
     * returned.
     */
    public JSONObject buildPagedRequest (OrderSearchParams params)
    {
    	JSONObject json = new JSONObject ();
    	
    	try 
    	{
    	    json.put("entityType", params.getQuery ());
    	    json.put("entity",new JSONObject ());
    	    
    	    json.put("pageSize",params.getPageSize ());
    	    json.put("startIndex",params.getStartIndex ());
    	    json.put("searchName",params.getStatusFilter ());
    	    
    	    json.put("orderBy", new JSONArray ());
    	    json.put("orderDescs", new JSONArray ());
    	    
    	}
    	catch (Exception e)
    	{
    	    AppLog.error(tag, "Exception", e);
    	}
    	
    	return json;
    }
    
    /**
     * Turns the orders in params into submit entries, each tagged with action "S", and sends them
     * with a password value read from params.getLabel().
     */
    public JSONObject buildOrderSubmitRequest ( OrderSearchParams params )
    {
        JSONObject json = new JSONObject ();
        try
        {
            JSONArray orders = new JSONArray ();
            // Copying into a HashSet drops duplicates by Order.equals and hashCode, so an order
            // listed twice is sent once. The array then follows hash iteration order, not list
            // order. A null order list throws NullPointerException, which this handler does not
            // catch.
            for ( Order order : new HashSet <Order> (params.getOrders ()))
            {
                JSONObject jso = new JSONObject ();
                jso.put ( "action", "S" );
                jso.put ( "id", order.getIdOrders () );
                jso.put ( "typeId", order.getIdOrderType () );
                jso.put ( "clinicId", order.getIdClinic () );
                jso.put ( "patientId", order.getIdPatient () );
                jso.put ( "sourceSystemId", order.getSourceSystemId () );
                orders.put ( jso );
            }
            
            JSONObject entity = new JSONObject ();
            entity.put ( "password", params.getLabel () );
            entity.put ( "orders", orders );
            json.put ( "entityType", params.getQuery () );
            json.put ( "entity", entity );
            
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        
        return json;
    }
    
    /**
     * Build json for order cancel request
     */
    public JSONObject buildOrderCancelRequest ( OrderSearchParams params )
    {
        // Covers only the selected order; the reason id and text are read from getFromDate and
        // getToDate. Without a selected order, the NullPointerException is caught and logged, and
        // an empty object is returned because no envelope key was put yet.
        JSONObject json = new JSONObject ();
        try
        {
            JSONArray orders = new JSONArray ();
            JSONObject obj = new JSONObject ();
            obj.put ( "id", params.getSelectedOrder ().getIdOrders () );
            obj.put ( "typeId", params.getSelectedOrder ().getIdOrderType () );
            orders.put ( obj );
            
            JSONObject entity = new JSONObject();
            entity.put("reasonId", params.getFromDate ());
            entity.put("reasonText", params.getToDate ());
            entity.put("orders", orders);
            
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        } 
        catch (Exception e)
        {
            AppLog.error(tag, "Exception", e);
        }
        return json;
    }
    
    
    /**
     * Built in two stages, the entity fields first and then the envelope. Each stage logs its own
     * JSONException, so the envelope is still written if an entity put fails. Null id arguments
     * are left out, because org.json removes keys put with null.
     */
    public JSONObject buildHomeMedicationRequest ( OrderSearchParams params, String idHomeMedication,
            String idHomeMedicationWorklist, String idMessage, String idClinic, String idPrescriptionType) 
    {
        JSONObject json = new JSONObject();
        JSONObject entity = new JSONObject();
        try 
        {
            entity.put("idHomeMedication", idHomeMedication);
            entity.put("idHomeMedicationWorklist", idHomeMedicationWorklist);
            entity.put("idMessage", idMessage);
            entity.put("idClinic", idClinic);
            entity.put("idPrescriptionType", idPrescriptionType);
        } catch (JSONException e)
        {
            AppLog.error(tag, "JSONException", e);
        }
        try
        {
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        }
        catch (JSONException e)
        {
            AppLog.error(tag, "JSONException", e);
        }
        return json;
    }
    
    
    /**
     * Sends the current, new and confirmation passwords as given, with the caller's validation
     * flag as a JSON boolean. This method does not itself compare newPassword with
     * confirmPassword.
     */
    public JSONObject buildPasswordChangeRequest ( OrderSearchParams params, String currentPassword, String newPassword, String confirmPassword,
            boolean passwordValidated  ) {
        JSONObject json = new JSONObject();
        JSONObject entity = new JSONObject();
        try 
        {
            entity.put("currentPassword", currentPassword);
            entity.put("newPassword", newPassword);
            entity.put("confirmPassword", confirmPassword);
            entity.put("passwordValidated", passwordValidated);
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        try {
            
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        } catch (JSONException e) {
        	AppLog.error(tag, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Entity carries idPatient and idClinic as strings; buildPatientClinicEntityRequest builds the
     * identical shape inside a single try block.
     */
    public JSONObject buildPatientVerifyRequest ( OrderSearchParams params, String idPatient, String idClinic) {
        JSONObject json = new JSONObject();
        JSONObject entity = new JSONObject();
        try 
        {
            entity.put ( "idPatient", idPatient );
            entity.put ( "idClinic", idClinic );
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        try {
            
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Same output as buildPatientVerifyRequest, but with one try block a failure on either entity
     * key skips the envelope puts.
     */
    public JSONObject buildPatientClinicEntityRequest ( OrderSearchParams params, String idPatient, String idClinic ) {
        JSONObject json = new JSONObject();
        JSONObject entity = new JSONObject();
        try 
        {
            entity.put ( "idPatient", idPatient );
            entity.put ( "idClinic", idClinic );
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Copies each map entry into the entity as a key/value pair. A null map yields an empty
     * entity, and key order follows the map's iteration order.
     */
    public JSONObject buildMapRequest ( OrderSearchParams params, Map<String, Object> entityIds ) {
        JSONObject json = new JSONObject();
        JSONObject entity = new JSONObject();
        try 
        {
            if ( entityIds != null )
            {
                for ( String pName :  entityIds.keySet () )
                {
                    Object eId = entityIds.get ( pName);
                    // String.valueOf turns a null key into the text "null", while a null value
                    // removes that key, so the entry is not sent.
                    entity.put ( String.valueOf ( pName ), eId );
                }
            }
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        try 
        {
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Prescription request keyed by worklist, clinic and prescription type ids, each passed
     * through as a string.
     */
    public JSONObject buildWorklistPrescriptionRequest (OrderSearchParams params, String idHomeMedicationWorklist,  
    		String idClinic, String idPrescriptionType )
    {
        JSONObject json = new JSONObject();
        JSONObject entity = new JSONObject();
        try 
        {
            entity.put("idHomeMedicationWorklist", idHomeMedicationWorklist);
            entity.put("idClinic", idClinic);
            entity.put("idPrescriptionType", idPrescriptionType);
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        return json;
    
    }
    

    /**
     * Builds a denial from the same three ids as buildWorklistPrescriptionRequest plus the notes,
     * with prescriberResponse fixed to "Deny"; in buildRefillResponseRequest the caller supplies
     * that value instead.
     */
    public JSONObject buildDenyRequest (OrderSearchParams params, String idHomeMedicationWorklist,
    		String idClinic, 	String denialNotes, String idPrescriptionType )
    {
        JSONObject json = new JSONObject();
        JSONObject entity = new JSONObject();
        try 
        {
            entity.put("idHomeMedicationWorklist", idHomeMedicationWorklist);
            entity.put("idClinic", idClinic);
            entity.put("idPrescriptionType", idPrescriptionType);
            entity.put("denialNotes", denialNotes);
            entity.put("prescriberResponse", "Deny");
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Unlike the deny and refill requests, this entity is keyed by home medication and message ids
     * rather than the worklist id, and it also carries the patient id.
     */
    public JSONObject buildApproveRequest ( OrderSearchParams params, String idHomeMedication, String idMessage,
    		String idClinic, String idPrescriptionType, String idPatient )
    {
        JSONObject json = new JSONObject();
        JSONObject entity = new JSONObject();
        try 
        {
            entity.put("idHomeMedication", idHomeMedication);
            entity.put("idMessage", idMessage);
            entity.put("idClinic", idClinic);
            entity.put("idPrescriptionType", idPrescriptionType);
            entity.put("idPatient", idPatient);
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        return json;
    }
    
    /**
     * saveRefills and prescriberResponse are both caller-supplied strings, placed next to the same
     * three ids the deny request uses.
     */
    public JSONObject buildRefillResponseRequest ( OrderSearchParams params, String idHomeMedicationWorklist, 
    		String idClinic, String idPrescriptionType, String saveRefills, String prescriberResponse )
    {
    	JSONObject json = new JSONObject();
        JSONObject entity = new JSONObject();
        try
        {
            entity.put("idHomeMedicationWorklist", idHomeMedicationWorklist);
            entity.put("idClinic", idClinic);
            entity.put("idPrescriptionType", idPrescriptionType);
            entity.put("saveRefills", saveRefills);
            entity.put("prescriberResponse", prescriberResponse);
            json.put("entityType", params.getQuery ());
            json.put("entity", entity);
        } catch (JSONException e) {
            AppLog.error(tag, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Id-and-attributes request that takes no OrderSearchParams; the caller passes the entity type
     * directly, and the attribute list names "practiceSetting".
     */
    public JSONObject buildPracticeSettingRequest ( int id, String entityType )
    {
        JSONObject json = new JSONObject ();
        
        try
        {
            json.put ( "id", id );
            json.put ( "entityType", entityType );
            json.put ( "entity", new JSONObject () );
            JSONArray attributes = new JSONArray ();
            attributes.put ( "practiceSetting" );
            json.put ( "attributes", attributes );
        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        
        return json;
    }

    /**
     * Search bounded by a practice id from getStatus and a list of hospital ids, with paging
     * fields and a jsonView taken from getSortField.
     */
    public JSONObject buildHospitalSearchRequest ( OrderSearchParams params, String[] partyIds )
    {
        JSONObject json = new JSONObject ();
        try 
        {
            json.put ( "searchName", params.getStatusFilter () );
            json.put ( "entityType", params.getQuery () );
            
            JSONObject entity = new JSONObject();
            entity.put ( "practiceId", params.getStatus () );
            JSONArray entityArr = new JSONArray ();
            // A null partyIds throws NullPointerException here; the broad catch logs it, and the
            // returned object keeps only searchName and entityType, which were put above. An empty
            // array sends hospitalIds as [].
            for ( String partyId : partyIds )
            {
                entityArr.put ( partyId );
            }
            
            entity.put ( "hospitalIds",  entityArr);
            
            json.put ( "entity",  entity);
            json.put ( "jsonView",  params.getSortField ());
            json.put ( "pageSize",  params.getPageSize ());
            json.put ( "startIndex",  params.getStartIndex ());
        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        
        return json;
    }

    /**
     * Builds a charge from an optional patient and an optional charge. Fields of whichever is null
     * are left out, so with both null the entity is an empty object.
     */
    public JSONObject buildChargeRequest ( Patient patient, Charge charge, OrderSearchParams params )
    {
        JSONObject json = new JSONObject ();
        try 
        {
            json.put("entityType", params.getQuery ());
            // JSONObject.NULL is written as a literal JSON null, whereas put with a plain null
            // would drop the key.
            json.put("error", JSONObject.NULL);
            json.put("bypassCache", false);
            json.put("id", JSONObject.NULL);
            
            JSONObject entity = new JSONObject();
            if ( patient != null ) {
                entity.put ( "selectedPatientId", patient.getId () );
                // getSortDirection is also read as practiceId in buildFaceSheetRequest and as id
                // in buildHospitalOrgRequest.
                entity.put ( "practiceId", params.getSortDirection () );
                entity.put ( "providerId", params.getProviderId () );
                entity.put ( "hospitalId", patient.getHospitalId () );
                entity.put ( "patientFirstName", patient.getFirstName () );
                entity.put ( "patientLastName", patient.getLastName () );
                entity.put ( "patientDateOfBirth", patient.getDateOfBirth () );
                entity.put ( "worklistId", patient.getWorklistId () );
                entity.put ( "dateOfService", patient.getDateOfService () );
                entity.put ( "patientSsn", patient.getSsn () );
            }
            if ( charge != null )
            {
                entity.put ( "room", charge.getRoomNo () );
                entity.put("patientSummaryNote", charge.getSummaryNote ());
                entity.put("notesToBiller", charge.getNotesToBiller ());
                // Runs after the patient block, so when both are given the charge's visit date
                // replaces the dateOfService taken from the patient.
                entity.put("dateOfService", charge.getDateOfVisit ());
                entity.put("admitDate", charge.getAdmitDate ());
                
                // cpts, and problems below, are sent as empty arrays rather than omitted when the
                // charge has no code lists.
                JSONArray cpts = new JSONArray ();
                if ( charge.getCPTcodes () != null ) {
                    for ( CPTDetails cptDetails : charge.getCPTcodes () )
                    {
                        JSONObject cpt = new JSONObject ();
                        // Each CPT becomes an object with initialized fixed to true and a nested
                        // type object holding the type id and type description.
                        cpt.put("id", cptDetails.getId ()); 
                        cpt.put("initialized",true);
                        cpt.put("shortDescription", cptDetails.getShortDesc ());
                        cpt.put("description", cptDetails.getLongDesc ());
                        cpt.put("identifier", cptDetails.getCode ());
                        
                        cpt.put("shortDescription", cptDetails.getShortDesc ());
                        JSONObject type = new JSONObject ();
                        type.put("id",cptDetails.getTypeId ()); 
                        type.put("description", cptDetails.getTypeDesc ());
                        cpt.put("type", type);
                        
                        cpts.put ( cpt );
                    }
                }
                entity.put ( "cpts", cpts );
                
                JSONArray problems = new JSONArray ();
                if ( charge.getICDcodes () != null ) {
                    for ( ICDDetail icdDetail : charge.getICDcodes () )
                    {
                        JSONObject icd = new JSONObject ();

                        // description is filled from the ICD detail's short description; the four
                        // comma-separated lists pass through as ICDDetail returns them.
                        icd.put ( "description", icdDetail.getShortDesc () );
                        icd.put ( "icd9CommaSeparatedSequenceList", icdDetail.getIcd9CommaSeparatedSequenceList () );
                        icd.put ( "icd10CommaSeparatedSequenceList", icdDetail.getIcd10CommaSeparatedSequenceList () );
                        icd.put ( "icd9CodeCommaSeparatedList", icdDetail.getCommaSeparatedICD9Codes () );
                        icd.put ( "icd10CodeCommaSeparatedList", icdDetail.getCommaSeparatedICD10Codes () );
                        
                        problems.put ( icd );
                    }
                }
                entity.put ( "problems", problems );
                
            }
            json.put("entity", entity);
            
        }
        catch (Exception e)
        {
            AppLog.error(tag, "Exception", e);
        }
        return json;
    }
    
    /**
     * ICD-10 lookup: getStatus supplies the search text and searchType is fixed to "ICD10", inside
     * the usual paged envelope with empty ordering.
     */
    public JSONObject buildIcd10SearchRequest ( OrderSearchParams params )
    {
        app = FLCNApplication.getInstance ();
        JSONObject json = new JSONObject ();
        try
        {
            JSONObject entity = new JSONObject ();
            entity.put ( "searchQuery", params.getStatus () );
            entity.put ( "searchType", "ICD10" );
            json.put ( "entity", entity );

            json.put ( "entityType", params.getQuery () );
            json.put ( "pageSize", params.getPageSize () );
            json.put ( "startIndex", params.getStartIndex () );
            json.put ( "searchName", params.getStatusFilter () );
            json.put ( "orderBy", new JSONArray () );
            json.put ( "orderDescs", new JSONArray () );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        return json;
    }
    
    /**
     * Preference lookup of type HCC_CPT_PREF for the identifier in getStatus; getExpedited both
     * sets useFavorites and decides whether ordering is sent.
     */
    public JSONObject buildCptPreferenceRequest ( OrderSearchParams params )
    {
        app = FLCNApplication.getInstance ();
        JSONObject json = new JSONObject ();
        try
        {
            JSONObject entity = new JSONObject ();
            JSONObject pref = new JSONObject ();
            pref.put ( "id", "HCC_CPT_PREF" );
            entity.put ( "preferenceType", pref );
            entity.put ( "identifier", params.getStatus () );
            entity.put ( "useFavorites", params.getExpedited () );
            json.put ( "entity", entity );
            
            json.put ( "entityType", params.getQuery () );
            // pageSize is fixed here rather than read from params, and no startIndex key is sent.
            json.put ( "pageSize", 62 );
            json.put ( "jsonView", "JSONVIEW" );

            json.put ( "searchName", params.getStatusFilter () );
            JSONArray orderby = new JSONArray ();
            JSONArray orderDesc = new JSONArray ();
            // When getExpedited is true, ordering becomes lastName then firstName, both ascending;
            // otherwise both arrays stay empty. The two lists stay parallel by index.
            if ( params.getExpedited () )
            {
                orderby = new JSONArray ( Arrays.asList (new String[]{"lastName", "firstName" }) );
                orderDesc = new JSONArray ( Arrays.asList (new Boolean[]{false, false }) );
            }
            json.put ( "orderBy", orderby );
            json.put ( "orderDescs", orderDesc );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        return json;
    }
    
    
    
    /**
     * Requests one record by the id in getSortDirection, with the dotted attribute path
     * hospitals.organization.name and a jsonView from getSortField.
     */
    public JSONObject buildHospitalOrgRequest ( OrderSearchParams params )
    {
        app = FLCNApplication.getInstance ();
        JSONObject json = new JSONObject ();
        try
        {
            json.put ( "entityType", params.getQuery () );
            json.put ( "id", params.getSortDirection () );
            json.put ( "entity", new JSONObject () );
            
            JSONArray attributes = new JSONArray ();
            attributes.put ( "hospitals.organization.name" );
            json.put ( "attributes", attributes );
            json.put ( "jsonView", params.getSortField () );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        return json;
    }
    
    
    
    
    
    /**
     * Same payload as buildPracticeSearch, minus fetchProfile and plus jsonView from getSortField.
     * A change to the shared fields has to be made in both to keep their output matching.
     */
    public JSONObject buildPracticeListRequest ( OrderSearchParams params )
    {
        // practice -> id
        JSONObject patient = new JSONObject ();
        app = FLCNApplication.getInstance ();
        try
        {
            patient.put ( "id", app.getCurrentUser ().getOrgPrSeqNos ()[0] );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }

        // entity -> {active, name, practice, recentPatients}
        JSONObject entity = new JSONObject ();
        try
        {
            entity.put ( "active", params.getIncludeCharges () );
            entity.put ( "name", params.getHospitalId () );
            entity.put ( "practice", patient );
            entity.put ( "recentPatients", params.getIncludeDetails () );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        JSONArray orderby = new JSONArray ();
        JSONArray orderDesc = new JSONArray ();
        orderby.put ( "lastName" );
        orderby.put ( "firstName" );
        orderDesc.put ( false );
        orderDesc.put ( false );

        // create data -> {entity}
        JSONObject data = new JSONObject ();
        try
        {
            data.put ( "entity", entity );
            data.put ( "entityType", params.getQuery () );
            data.put ( "pageSize", params.getPageSize () );
            data.put ( "startIndex", params.getStartIndex () );
            data.put ( "searchName", params.getStatusFilter () );
            data.put ( "orderBy", orderby );
            data.put ( "orderDescs", orderDesc );
            data.put ( "jsonView", params.getSortField () );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "JSONException", e );
        }
        return data;
    }
    
    /**
     * Looks up a worklist by id; the entity type comes from the caller, and attributes is sent as
     * an empty array.
     */
    public JSONObject buildWorklistRequest ( String worklistId, String entityType )
    {
        JSONObject json = new JSONObject ();
        try
        {
            // org.json's put with a null value removes the key, so the output has no id key;
            // buildChargeRequest uses JSONObject.NULL to emit an explicit null.
            json.put ( "id", null );
            json.put ( "entityType", entityType );
            JSONObject entity = new JSONObject ();
            entity.put ( "worklistId", worklistId );
            json.put ( "entity", entity );
            json.put ( "attributes", new JSONArray() );
        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;
    }

    /**
     * Carries both the worklist and charge ids in the entity, with no attributes or paging keys.
     */
    public JSONObject buildChargeWorklistRequest ( String worklistId, String entityType, String chargeId )
    {
        JSONObject json = new JSONObject ();
        try
        {
            json.put ( "entityType", entityType );
            JSONObject entity = new JSONObject ();
            entity.put ( "worklistId", worklistId );
            entity.put ( "chargeId", chargeId );
            
            json.put ( "entity", entity );
        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;
    }
    
    /**
     * Document payload with the fixed format JPG and type FACESHEET, the patient id, a practice id
     * from getSortDirection and the contents. The contents must already be Base64 text, since this
     * method places them as given.
     */
    public JSONObject buildFaceSheetRequest ( String patientId , OrderSearchParams params, String base64Encoded)
    {
        JSONObject json = new JSONObject ();
        try
        {
            JSONObject entity = new JSONObject ();
            json.put ( "entityType", params.getQuery () );
            entity.put ( "documentFormatType", "JPG" );
            entity.put ( "patientId", patientId );
            entity.put ( "documentType", "FACESHEET" );
            entity.put ( "practiceId", params.getSortDirection () );
            entity.put ( "documentContents", base64Encoded );
            json.put ( "entity", entity );
        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;
    }
    
    /**
     * Note text tied to a patient and a worklist is placed as given; org.json escapes quotes and
     * newlines when the object is serialized.
     */
    public JSONObject buildPatientSummaryRequest ( String patientId, String worklistId, String noteContent, OrderSearchParams params )
    {
        JSONObject json = new JSONObject ();
        try
        {
            json.put ( "entityType", params.getQuery () );
            JSONObject entity = new JSONObject ();
            entity.put ( "selectedPatientId", patientId );
            entity.put ( "worklistId", worklistId );
            entity.put ( "patientSummaryNote", noteContent );
            json.put ( "entity", entity );
        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;
    }
    
    
    
    /**
     * Builds a string for query parameters
     */
    public String buildQueryString ( Map <String, String> parameters )
    {
        // Starts with "?" so the result can be appended straight to a path; an empty map therefore
        // yields just "?".
        StringBuilder query = new StringBuilder( "?" );

        for (String key : parameters.keySet ()) 
        {            
            // A length above one means at least one pair is already present, so "&" goes only
            // between pairs. For example {"a b": "x&y", "k": "v"} gives "?a+b=x%26y&k=v", in the
            // map's iteration order, since URLEncoder turns a space into + and & into %26.
            if (query.length () > 1) 
                query.append( "&" );
            String value  = parameters.get ( key );

            // An UnsupportedEncodingException discards the pairs built so far and returns an empty
            // string rather than a partial query; a null key or value becomes empty text, so a
            // null value yields "key=".
            try {

                query.append( (key != null ? URLEncoder.encode(key, "UTF-8") : "") )
                     .append( "=" )
                     .append( (value != null ? URLEncoder.encode(value, "UTF-8") : "") );

            } catch ( UnsupportedEncodingException e ) { return ""; }
        }

        return query.toString ();

    }
    
    /**
     * Builds a user request for the given user name.
     * 
     * @param params
     *            The OrderSearchParams object used for encoding the entityType
     * @param user
     *            The user name to put into the entity.
     */
    public JSONObject buildUserRequest ( OrderSearchParams params, String user )
    {
        // Looks up one user by user name, placed in the entity.
        JSONObject json = new JSONObject ();
        try
        {
            // These null puts remove keys rather than add them, so the output holds only
            // bypassCache, entityType and entity.
            json.put ( "error", null );
            json.put ( "bypassCache", false );
            json.put ( "id", null );
            json.put ( "entityType", params.getQuery () );
            JSONObject entity = new JSONObject ();
            entity.put ( "userName", user );
            json.put ( "entity", entity );
            json.put ( "attributes", null );
            json.put ( "entityKeyBody", null );
            json.put ( "jsonView", null );
        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;
    }
    
    /**
     * Builds the request to verify a patient match.
     * 
     * @param previousPatientId
     *            ID for the previously selected patient.
     * @param previousClinicId
     *            ID for the previously selected clinic.
     */
    public JSONObject buildPatientMatchRequest ( int previousPatientId, int previousClinicId )
    {
        // Flat object with no envelope or entityType, just idPatient and idClinic as JSON numbers.
        JSONObject data = new JSONObject ();
        try
        {
            // Populate required data params
            data.put ( "idPatient", previousPatientId );
            data.put ( "idClinic", previousClinicId );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "Exception thrown while creating json request for verify patient match", e );
        }

        return data;
    }
    
    /**
     * Serializes one answered question: the response id, a question object, and the caller's
     * answer and comment. A null question throws NullPointerException before any envelope key is
     * put, so the broad catch returns an empty object.
     */
    public JSONObject buildAttestationResponseRequest ( AttestationResponse response, Boolean answer, String txt )
    {
        JSONObject json = new JSONObject();
        
        try {

            JSONObject question = new JSONObject();

            Question q  = response.getQuestion ();
            question.put ( "questionId", q.getId () );
            question.put ( "title", q.getTitle () );
            question.put ( "text", q.getText () );
            question.put ( "description", q.getDescription () );
            // isMandatory goes out as a JSON boolean; description is sent here but not by
            // buildAttestationResponses.
            question.put ( "isMandatory", q.isMandatory () );
            
            
            json.put("attestationResponseId", response.getId ());
            json.put("question", question );
            // A null Boolean answer or a null comment removes that key rather than sending JSON
            // null.
            json.put("answer", answer );
            json.put("comment", txt);
            
        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;
    }
    
    public JSONObject buildAttestationRequest ( Attestation att )
    {
        // Whole-attestation payload assembled from three private helpers. They throw JSONException
        // and NullPointerException upward, and this catch logs them, so the object returned holds
        // only the keys put before the failure; a null current state, for example, leaves just
        // attestationId and attestationTemplateId.
        JSONObject json = new JSONObject ();
        try
        {
            // attestationId
            json.put ( "attestationId", att.getId () );
            
            // attestationTemplateId
            json.put ( "attestationTemplateId", att.getTemplateId () );
            
            // {"status":...,"role":...}
            json.put ( "currentState", buildAttestationState ( att.getState () ) );
            
            // attestationEvents
            json.put( "attestationEvents",  buildAttestationEvents (att) );
            
            // attestation responses
            json.put ( "attestations", buildAttestationResponses(att) );
            

        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;
    }

    /**
     * Single-key body holding the reason text; a null reason gives an empty object.
     */
    public JSONObject buildReasonRequest ( String reason )
    {
        JSONObject json = new JSONObject ();
        try
        {
            json.put( "reason",  reason);
        }
        catch ( Exception e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;
    }
    
    
    
    
    // ========================================================================
    // attestation helper methods
    // ========================================================================
    private JSONArray buildAttestationResponses ( Attestation att ) throws JSONException
    {
        // Returns an empty array rather than null when there are no responses, so the parent still
        // gets an attestations key.
        JSONArray attestations = new JSONArray ();
        JSONObject jAtt = null;
        JSONObject question = null;
        
        if ( att.getAttestations () == null )
            return attestations;
        
        for ( AttestationResponse bo : att.getAttestations () )
        {
            jAtt = new JSONObject ();
            jAtt.put ( "attestationResponseId", bo.getId () );
            jAtt.put ( "answer", bo.getAnswer () );
            jAtt.put ( "comment", bo.getComment () );

            // Build question object
            question = new JSONObject ();
            // getQuestion is called for every field; a response without a question throws
            // NullPointerException up to buildAttestationRequest.
            question.put ( "questionId",  bo.getQuestion ().getId ());
            question.put ( "title", bo.getQuestion ().getTitle () );
            question.put ( "text", bo.getQuestion ().getText () );
            question.put ( "isMandatory", bo.getQuestion ().isMandatory () );

            jAtt.put ( "question", question );
            attestations.put ( jAtt );
        }
        
        return attestations;
    }
    
    /**
     * Emits one object per event, each with its own nested state from buildAttestationState; a
     * null event list gives an empty array.
     */
    private JSONArray buildAttestationEvents ( Attestation att ) throws JSONException
    {
  
         JSONArray eventJsons = new JSONArray();
         
         JSONObject curr_event = null;
         
         if ( att.getEvent () == null )
             return eventJsons;
         
         for ( AttestationEvent e : att.getEvent () )
         {
             // create jsonobject
             curr_event = new JSONObject ();

             curr_event.put ( "attestationEventId", e.getAttestationEventId () );
             curr_event.put ( "attestationId", e.getAttestationId () );
             curr_event.put ( "date", e.getDate () );
             curr_event.put ( "adId", e.getAdId () );
             curr_event.put ( "adName", e.getAdName () );
             curr_event.put ( "comment", e.getComment () );

             // state
             curr_event.put ( "state", buildAttestationState ( e.getStates () ) );

             // add current json to collection
             eventJsons.put ( curr_event );
         }
            

         return eventJsons;
    }

    /**
     * getState becomes status and getActor becomes role; callers must pass a non-null state,
     * because nothing here checks it.
     */
    private JSONObject buildAttestationState ( AttestationState state ) throws JSONException
    {
        JSONObject curr_state = new JSONObject ();
        curr_state.put ( "status", state.getState () );
        curr_state.put ( "role", state.getActor () );
        return curr_state;
    }

    
    // ========================================================================
    // others
    // ========================================================================
    public JSONObject buildNotesAttributesRequest ( OrderSearchParams params, String patientId)
    {
        // Requests a patient's notes by id with five attribute paths, the four dotted ones
        // extending "notes".
        JSONObject json = new JSONObject ();
        
        JSONObject entity = new JSONObject ();
        JSONArray attributes = new JSONArray ();
        // The attributes go out in the order listed, since JSONArray keeps insertion order.
        attributes.put( "notes" );
        attributes.put( "notes.appointment.schedule.person" );
        attributes.put( "notes.finalizedBy" );
        attributes.put( "notes.noteStatus" );
        attributes.put( "notes.lastChangedBy" );
        try
        {
            json.put ( "entityType", params.getQuery () );
            // The id is sent as the given string, whereas the allergy-style builders convert
            // theirs with Long.valueOf into a number.
            json.put ( "id", patientId );
            json.put ( "entity", entity );
            json.put ( "attributes", attributes );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;

    }

    /**
     * Builds an encounter reference from the id as given, with type fixed to ENCOUNTER and no
     * entityType key.
     */
    public JSONObject buildEncounterRequest ( String encounterId )
    {
        JSONObject json = new JSONObject ();
        try
        {
            json.put ( "id", encounterId );
            json.put ( "type", "ENCOUNTER" );
        }
        catch ( JSONException e )
        {
            AppLog.error ( tag, "Exception", e );
        }
        return json;
    }

}
