package com.ralrolix.falcon.falconphys.util;

import android.text.TextUtils;

import com.ralrolix.falcon.falconphys.model.CPTCodeDetails;
import com.ralrolix.falcon.falconphys.model.HospitalEntity;
import com.ralrolix.falcon.falconphys.model.ICDCodeDetail;
import com.ralrolix.falcon.falconphys.model.WorkListRecord;
import com.ralrolix.falcon.falconphys.model.viewmodel.CPTDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.Charge;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.model.viewmodel.ICDDetail;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ViewModelMapper {

    /**
     * Groups records by hospital name, in the order names first appear. Null records are skipped
     * and the list itself must not be null.
     */
    public static LinkedHashMap<String, Hospital> groupByHospital(List<WorkListRecord> workListRecordResponse) {
        LinkedHashMap<String, Hospital> hospitalMap = new LinkedHashMap<>();
        for (WorkListRecord workListRecord : workListRecordResponse) {
            if (workListRecord != null) {
                Hospital hospital = hospitalMap.get(workListRecord.getHospitalName());
                if (hospital == null) {
                    hospital = new Hospital();
                    hospital.setName(workListRecord.getHospitalName());
                    // The id comes from the first record with this name. Later records with the
                    // same name join it whatever their hospital id.
                    hospital.setId(workListRecord.getHospital().getId());
                }
                // Putting an existing key again keeps its original position in a LinkedHashMap.
                hospitalMap.put(workListRecord.getHospitalName(), hospital);
                // A record without a patient still adds its hospital, possibly with a null patient
                // list.
                if (workListRecord.getPatient() != null) {
                    // Each record makes its own Patient with exactly one Charge. A patient on two
                    // records appears twice.
                    Patient patient = ViewModelMapper2.toPatientViewModel(workListRecord.getPatient(), workListRecord.getId());
                    if (hospital.getPatients() == null)
                        hospital.setPatients(new ArrayList<Patient>());
                    patient.setCharges(new ArrayList<Charge>());
                    Charge charge = new Charge();
                    charge.setStatusDetails(workListRecord.getStatusDetails());
                    charge.setStatus(workListRecord.getStatus());
                    charge.setRoomNo(workListRecord.getRoomNo());
                    charge.setSummaryNote(workListRecord.getSummaryNote());
                    charge.setLastModifiedDate(workListRecord.getLastChangeDate());
                    patient.getCharges().add(charge);
                    patient.setHospitalName(hospital.getName());
                    hospital.getPatients().add(patient);
                }
            }
        }
        return hospitalMap;
    }

    /**
     * Keeps only details that have both ICD-10 and ICD-9 codes. Null results are dropped.
     */
    public static ArrayList<ICDDetail> toIcdDetails(List<ICDCodeDetail> icdCodeDetailEntities) {
        ArrayList<ICDDetail> icdDetailModels = new ArrayList<>();
        for (ICDCodeDetail icdCodeDetailEntity : icdCodeDetailEntities) {
            ICDDetail icdDetailModel = ViewModelMapper2.toIcdDetail(icdCodeDetailEntity);

            if(icdDetailModel != null &&  !TextUtils.isEmpty(icdDetailModel.getCommaSeparatedICD10Codes()) && !TextUtils.isEmpty(icdDetailModel.getCommaSeparatedICD9Codes()))
            {
                icdDetailModels.add(icdDetailModel);
            }
        }
        return icdDetailModels;
    }


    public static ArrayList<CPTDetails> toCptDetails(List<CPTCodeDetails> cptCodeDetailsEntities) {
        ArrayList<CPTDetails> cptDetailsModels = new ArrayList<>();
        for (CPTCodeDetails cptCodeDetailsEntity : cptCodeDetailsEntities) {
            CPTDetails cptDetailsModel = ViewModelMapper2.toCptDetails(cptCodeDetailsEntity);
            if (cptDetailsModel != null)
                cptDetailsModels.add(cptDetailsModel);
        }
        return cptDetailsModels;
    }

    /**
     * hospitalsEntities must not be null. A null or empty hospital list gives an empty result.
     */
    public static ArrayList<Hospital> toHospitals(HospitalEntity hospitalsEntities) {
        ArrayList<Hospital> hospitalModels = new ArrayList<>();
        if (hospitalsEntities.getHospitals() != null && hospitalsEntities.getHospitals().size() != 0) {
            for (com.ralrolix.falcon.falconphys.model.Hospital hospitalEntity : hospitalsEntities.getHospitals()) {
                Hospital hospitalModel = ViewModelMapper2.toHospital(hospitalEntity);
                if (hospitalModel != null)
                    hospitalModels.add(hospitalModel);
            }
        }

        return hospitalModels;
    }

}
