/*
 * Converts REST model objects into the view-model classes the screens display: worklist records,
 * ICD and CPT codes, charges, dextrose fills, blood pressure and fluid readings, invoices,
 * attestations and encounters. Every method is static and keeps no state. Public list methods loop
 * over their input and hand each element to a single-item converter, while TextViewUtils and
 * OrderFormatter turn numbers and dates into display strings. Null handling differs from method to
 * method: some return null for null input, others an empty list, and many read nested objects
 * without a check, so a null there throws NullPointerException.
 */
package com.ralrolix.falcon.falconphys.util;

import android.text.TextUtils;

import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.model.AttestationModel;
import com.ralrolix.falcon.falconphys.model.AttestationResponseModel;
import com.ralrolix.falcon.falconphys.model.BPVolumeFluidRestModel;
import com.ralrolix.falcon.falconphys.model.CPTCodeDetails;
import com.ralrolix.falcon.falconphys.model.Charge;
import com.ralrolix.falcon.falconphys.model.ClinicalAccessPat;
import com.ralrolix.falcon.falconphys.model.Encounter;
import com.ralrolix.falcon.falconphys.model.HospitalEntity;
import com.ralrolix.falcon.falconphys.model.ICDCodeDetail;
import com.ralrolix.falcon.falconphys.model.PDTreatmentOrderInfo;
import com.ralrolix.falcon.falconphys.model.Person;
import com.ralrolix.falcon.falconphys.model.State;
import com.ralrolix.falcon.falconphys.model.WorkListRecord;
import com.ralrolix.falcon.falconphys.model.viewmodel.AccessViewModel;
import com.ralrolix.falcon.falconphys.model.viewmodel.AssociatedCharges;
import com.ralrolix.falcon.falconphys.model.viewmodel.Attestation;
import com.ralrolix.falcon.falconphys.model.viewmodel.AttestationEvent;
import com.ralrolix.falcon.falconphys.model.viewmodel.AttestationResponse;
import com.ralrolix.falcon.falconphys.model.viewmodel.AttestationState;
import com.ralrolix.falcon.falconphys.model.viewmodel.BPVolumeDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.CPTDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.EncounterNote;
import com.ralrolix.falcon.falconphys.model.viewmodel.FluidManagementDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.model.viewmodel.ICDDetail;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceEvent;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceState;
import com.ralrolix.falcon.falconphys.model.viewmodel.OrderDextroseFill;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.model.viewmodel.Question;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.orders.model.DextroseFill;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class ViewModelMapper {

    /**
     * Groups worklist records by hospital name and keeps first-seen order through the
     * LinkedHashMap. For example, records for hospitals A, B, A give the keys A then B, with A
     * holding two patients. Null records are skipped. A record without a patient still creates its
     * hospital entry, which then has no patient list.
     */
    public static LinkedHashMap<String, Hospital> groupByHospital(List<WorkListRecord> workListRecordResponse) {
        LinkedHashMap<String, Hospital> hospitalMap = new LinkedHashMap<>();
        for (WorkListRecord workListRecord : workListRecordResponse) {
            if (workListRecord != null) {
                Hospital hospital = hospitalMap.get(workListRecord.getHospitalName());
                if (hospital == null) {
                    hospital = new Hospital();
                    hospital.setName(workListRecord.getHospitalName());
                    // getHospital() is read only when a name is seen for the first time, so the id
                    // comes from that first record and later records with the same name never
                    // change it.
                    hospital.setId(workListRecord.getHospital().getId());
                }
                // Putting the same Hospital again under an existing key leaves its position
                // unchanged, because a LinkedHashMap keeps the original insertion order on
                // re-insertion.
                hospitalMap.put(workListRecord.getHospitalName(), hospital);
                if (workListRecord.getPatient() != null) {
                    // Each record makes a new Patient, even when the same person appears in
                    // several records, so repeats are listed separately.
                    Patient patient = toPatientViewModel(workListRecord.getPatient(), workListRecord.getId());
                    if (hospital.getPatients() == null)
                        hospital.setPatients(new ArrayList<Patient>());
                    // A fresh list per patient means each patient carries exactly one Charge,
                    // built from this record's status, room, summary note and last change date.
                    patient.setCharges(new ArrayList<com.ralrolix.falcon.falconphys.model.viewmodel.Charge>());
                    com.ralrolix.falcon.falconphys.model.viewmodel.Charge charge = new com.ralrolix.falcon.falconphys.model.viewmodel.Charge();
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
     * toIcdDetail always returns a new object, so the filter rests on the two code strings alone.
     * An entry with ICD-10 codes but an empty ICD-9 list is dropped. A null input list or a null
     * element throws.
     */
    public static ArrayList<ICDDetail> toIcdDetails(List<ICDCodeDetail> icdCodeDetailEntities) {
        ArrayList<ICDDetail> icdDetailModels = new ArrayList<>();
        for (ICDCodeDetail icdCodeDetailEntity : icdCodeDetailEntities) {
            ICDDetail icdDetailModel = toIcdDetail(icdCodeDetailEntity);

            if(icdDetailModel != null &&  !TextUtils.isEmpty(icdDetailModel.getCommaSeparatedICD10Codes()) && !TextUtils.isEmpty(icdDetailModel.getCommaSeparatedICD9Codes()))
            {
                icdDetailModels.add(icdDetailModel);
            }
        }
        return icdDetailModels;
    }


    /**
     * Overload of the single-item toCptDetails. A null list throws here, whereas toCptDetailsList
     * returns null for it.
     */
    public static ArrayList<CPTDetails> toCptDetails(List<CPTCodeDetails> cptCodeDetailsEntities) {
        ArrayList<CPTDetails> cptDetailsModels = new ArrayList<>();
        for (CPTCodeDetails cptCodeDetailsEntity : cptCodeDetailsEntities) {
            CPTDetails cptDetailsModel = toCptDetails(cptCodeDetailsEntity);
            if (cptDetailsModel != null)
                cptDetailsModels.add(cptDetailsModel);
        }
        return cptDetailsModels;
    }

    /**
     * Returns an empty list when the entity has no hospitals, though hospitalsEntities itself must
     * not be null. toHospital returns null for null entries, and the check below skips them.
     */
    public static ArrayList<Hospital> toHospitals(HospitalEntity hospitalsEntities) {
        ArrayList<Hospital> hospitalModels = new ArrayList<>();
        if (hospitalsEntities.getHospitals() != null && hospitalsEntities.getHospitals().size() != 0) {
            for (com.ralrolix.falcon.falconphys.model.Hospital hospitalEntity : hospitalsEntities.getHospitals()) {
                Hospital hospitalModel = toHospital(hospitalEntity);
                if (hospitalModel != null)
                    hospitalModels.add(hospitalModel);
            }
        }

        return hospitalModels;
    }


    /**
     * Log tag that parseDate uses when a date string cannot be parsed.
     */
    private static final String TAG = ViewModelMapper.class.getSimpleName();

    /**
     * Returns null for a null patient. getPerson() must not be null, because three fields are read
     * from it before it is attached to the view model.
     */
    public static Patient toPatientViewModel(com.ralrolix.falcon.falconphys.model.Patient patient, String worklistId) {
        if (patient == null) {
            return null;
        }
        Patient p = new Patient();
        p.setId(patient.getId());
        p.setFirstName(patient.getPerson().getFirstName());
        p.setLastName(patient.getPerson().getLastName());
        p.setFormattedDateOfBirth(patient.getPerson().getPatientHeaderDateOfBirth());
        p.setAgeGender(patient.getAgeGender());
        p.setWorklistId(worklistId);
        p.setPerson(patient.getPerson());
        return p;
    }

    /**
     * Copies field by field with no filtering and never returns null; a null argument throws.
     */
    public static ICDDetail toIcdDetail(ICDCodeDetail icdCodeDetail) {
        ICDDetail icdDetail = new ICDDetail();
        icdDetail.setPrimaryDescription(icdCodeDetail.getDescription());
        icdDetail.setSecondaryDescription(icdCodeDetail.getSecondaryDescription());
        icdDetail.setCommaSeparatedICD9Codes(icdCodeDetail.getIcd9CodeCommaSeparatedList());
        icdDetail.setCommaSeparatedICD10Codes(icdCodeDetail.getIcd10CodeCommaSeparatedList());
        icdDetail.setCommaSeparatedSnomedCode(icdCodeDetail.getSnomedCodeCommaSeparatedList());
        icdDetail.setIcd9CommaSeparatedSequenceList(icdCodeDetail.getIcd9CommaSeparatedSequenceList());
        icdDetail.setIcd10CommaSeparatedSequenceList(icdCodeDetail.getIcd10CommaSeparatedSequenceList());
        icdDetail.setTermId(icdCodeDetail.getTermId());
        return icdDetail;
    }

    private static AssociatedCharges toAssociatedCharges(Charge.AssociatedCharges modelAssociatedCharges) {
        AssociatedCharges viewModelAssociatedCharges = new AssociatedCharges();
        viewModelAssociatedCharges.setChargeId(modelAssociatedCharges.getChargeId());
        viewModelAssociatedCharges.setPhysicianName(modelAssociatedCharges.getPhysicianName());
        viewModelAssociatedCharges.setChargeDateOfService(modelAssociatedCharges.getChargeDateOfService());
        return viewModelAssociatedCharges;
    }

    /**
     * Rounds dextrose through roundToDoubleString without the "%" suffix that toOrderDextroseFill
     * adds. idTreatmentPDFills is carried over only on this path.
     */
    private static OrderDextroseFill toOrderDextroseFillFromDetail(
            PDTreatmentOrderInfo.DextroseFillsDetail dextroseFill) {
        OrderDextroseFill orderDextroseFill = new OrderDextroseFill();
        orderDextroseFill.setInstructions(dextroseFill.getInstructions());
        orderDextroseFill.setDextrose(TextViewUtils.roundToDoubleString(dextroseFill.getDextrose()));
        orderDextroseFill.setVolumeFill(dextroseFill.getVolumeFill());
        orderDextroseFill.setNumberFill(dextroseFill.getNumberFill());
        orderDextroseFill.setIdTreatmentPDFills(dextroseFill.getIdTreatmentPDFills());
        return orderDextroseFill;
    }

    /**
     * The short description passes through capitalizeFirstLetter. Type id and description stay
     * unset when getType() is null. A null argument throws, which is why the List overload would
     * fail on a null element.
     */
    public static CPTDetails toCptDetails(CPTCodeDetails cptCodeDetails) {
        CPTDetails cptDetails = new CPTDetails();
        cptDetails.setCode(cptCodeDetails.getCPDCode());
        cptDetails.setLongDesc(cptCodeDetails.getDescription());
        cptDetails.setShortDesc(TextViewUtils.capitalizeFirstLetter(cptCodeDetails.getShortDescription()));
        cptDetails.setIsFavorite(cptCodeDetails.getFavorite());
        cptDetails.setId(cptCodeDetails.getId());
        if (cptCodeDetails.getType() != null) {
            cptDetails.setTypeId(cptCodeDetails.getType().getId());
            cptDetails.setTypeDesc(cptCodeDetails.getType().getDescription());
        }
        return cptDetails;
    }

    /**
     * A missing organization leaves the name unset instead of failing, so callers can receive a
     * Hospital that has only an id.
     */
    public static Hospital toHospital(com.ralrolix.falcon.falconphys.model.Hospital hospital) {
        if (hospital == null) {
            return null;
        }
        Hospital viewModelHospital = new Hospital();
        viewModelHospital.setId(hospital.getId());
        if (hospital.getOrganization() != null) {
            viewModelHospital.setName(hospital.getOrganization().getName());
        }
        return viewModelHospital;
    }

    /**
     * The list helpers return null for null input, so a charge without CPTs, problems or
     * associated charges maps those lists to null, not to empty lists.
     */
    public static com.ralrolix.falcon.falconphys.model.viewmodel.Charge toChargeViewModel(Charge modelCharge) {
        if (modelCharge == null) {
            return null;
        }
        com.ralrolix.falcon.falconphys.model.viewmodel.Charge viewModelCharge = new com.ralrolix.falcon.falconphys.model.viewmodel.Charge();
        viewModelCharge.setCPTcodes(toCptDetailsList(modelCharge.getCpts()));
        viewModelCharge.setICDcodes(toIcdDetailList(modelCharge.getProblems()));
        viewModelCharge.setNotesToBiller(modelCharge.getNotesToBiller());
        viewModelCharge.setRoomNo(modelCharge.getRoomNo());
        viewModelCharge.setChargeId(modelCharge.getChargeId());
        viewModelCharge.setAssociatedChargesArrayList(toAssociatedChargesList(modelCharge.getAssociatedCharges()));
        viewModelCharge.setSummaryNote(modelCharge.getSummaryNote());
        viewModelCharge.setDateOfVisit(modelCharge.getDateOfService());
        viewModelCharge.setHospital(new Hospital(modelCharge.getHospitalId(), modelCharge.getHospitalName()));
        viewModelCharge.setAdmitDate(modelCharge.getAdmitDate());
        return viewModelCharge;
    }

    /**
     * Null in gives null out. Unlike the List overload of toCptDetails, every element is mapped
     * and nothing is filtered.
     */
    public static ArrayList<CPTDetails> toCptDetailsList(ArrayList<CPTCodeDetails> modelCptList) {
        if (modelCptList == null) {
            return null;
        }
        ArrayList<CPTDetails> cptViewModelList = new ArrayList<>();
        for (CPTCodeDetails modelCptDetail : modelCptList) {
            CPTDetails cptViewModel = toCptDetails(modelCptDetail);
            cptViewModelList.add(cptViewModel);
        }
        return cptViewModelList;
    }

    /**
     * Keeps entries whose ICD-9 and ICD-10 sequence lists are both non-null, even if they are
     * empty. This is a different test from toIcdDetails, which checks the code strings for
     * emptiness, so the two methods can keep different entries from the same input.
     */
    public static ArrayList<ICDDetail> toIcdDetailList(ArrayList<ICDCodeDetail> icdCodeDetailList) {
        if (icdCodeDetailList == null) {
            return null;
        }
        ArrayList<ICDDetail> icdDetails = new ArrayList<ICDDetail>();
        for (ICDCodeDetail detail : icdCodeDetailList) {
            if (detail.getIcd9CommaSeparatedSequenceList() != null && detail.getIcd10CommaSeparatedSequenceList() != null)
                icdDetails.add(toIcdDetail(detail));
        }
        return icdDetails;
    }

    /**
     * Null in gives null out; each element is mapped one to one, in order.
     */
    private static ArrayList<AssociatedCharges> toAssociatedChargesList(ArrayList<Charge.AssociatedCharges> modelAssociatedCharges) {
        if (modelAssociatedCharges == null) {
            return null;
        }
        ArrayList<AssociatedCharges> associatedChargesViewModels = new ArrayList<>();
        for (Charge.AssociatedCharges modelAssociatedCharge : modelAssociatedCharges) {
            associatedChargesViewModels.add(toAssociatedCharges(modelAssociatedCharge));
        }
        return associatedChargesViewModels;
    }

    /**
     * A null list gives null here, while toOrderDextroseFillList returns an empty list for null
     * input.
     */
    public static ArrayList<OrderDextroseFill> toOrderDextroseFillListFromDetails(ArrayList<PDTreatmentOrderInfo.DextroseFillsDetail> dextroseFillList) {
        if (dextroseFillList == null) {
            return null;
        }
        ArrayList<OrderDextroseFill> resultList = new ArrayList<>();
        for (PDTreatmentOrderInfo.DextroseFillsDetail dextroseFill : dextroseFillList) {
            resultList.add(toOrderDextroseFillFromDetail(dextroseFill));
        }
        return resultList;
    }

    /**
     * Null input yields an empty list. A null element becomes a null entry, because
     * toOrderDextroseFill returns null for it.
     */
    public static ArrayList<OrderDextroseFill> toOrderDextroseFillList(List<DextroseFill> dextroseFills) {
        ArrayList<OrderDextroseFill> resultList = new ArrayList<>();
        if (dextroseFills != null) {
            for (DextroseFill dextroseFill : dextroseFills) {
                resultList.add(toOrderDextroseFill(dextroseFill));
            }
        }
        return resultList;
    }

    private static OrderDextroseFill toOrderDextroseFill(DextroseFill dextroseFill) {
        if (dextroseFill == null) {
            return null;
        }
        OrderDextroseFill orderDextroseFill = new OrderDextroseFill();
        String dextrose = dextroseFill.getDextrose();
        // Display rule for dextrose. A value is rounded through roundToDoubleString and then given
        // a "%" suffix. With no value but some instructions it reads "Varied". With neither,
        // dextrose stays unset.
        if (!TextUtils.isEmpty(dextrose)) {
            orderDextroseFill.setDextrose(TextViewUtils.roundToDoubleString(dextrose) + "%");
        } else if (!TextUtils.isEmpty(dextroseFill.getInstructions())) {
            orderDextroseFill.setDextrose("Varied");
        }
        orderDextroseFill.setInstructions(dextroseFill.getInstructions());
        orderDextroseFill.setNumberFill(dextroseFill.getNumberFill());
        orderDextroseFill.setVolumeFill(dextroseFill.getVolumeFill());
        return orderDextroseFill;
    }

    /**
     * Null input yields an empty list, but each element must be non-null because toBpVolumeDetails
     * reads it directly.
     */
    public static ArrayList<BPVolumeDetails> toBpVolumeDetailsList(List<BPVolumeFluidRestModel> bpVolumeFluidRestModels) {
        ArrayList<BPVolumeDetails> resultList = new ArrayList<>();
        if (bpVolumeFluidRestModels != null) {
            for (BPVolumeFluidRestModel bpVolumeFluidRestModel : bpVolumeFluidRestModels) {
                resultList.add(toBpVolumeDetails(bpVolumeFluidRestModel));
            }
        }
        return resultList;
    }

    /**
     * Each blood pressure pair goes through formatBloodPressure. The service date is reformatted
     * to MM/dd/yy and stored through setBloodPressure. A new SimpleDateFormat per call means no
     * formatter instance is shared between callers.
     */
    private static BPVolumeDetails toBpVolumeDetails(BPVolumeFluidRestModel bpVolumeFluidRestModel) {
        BPVolumeDetails bpVolumeDetails = new BPVolumeDetails();
        bpVolumeDetails.setPreBP(
                formatBloodPressure(bpVolumeFluidRestModel.getBpSystolicSittingPre(), bpVolumeFluidRestModel.getBpDiastolicSittingPre()));
        bpVolumeDetails.setPostBPStanding(
                formatBloodPressure(bpVolumeFluidRestModel.getBpSystolicStandingPost(), bpVolumeFluidRestModel.getBpDiastolicStandingPost()));
        bpVolumeDetails.setPostBPSitting(
                formatBloodPressure(bpVolumeFluidRestModel.getBpSystolicSittingPost(), bpVolumeFluidRestModel.getBpDiastolicSittingPost()));
        bpVolumeDetails.setLowestBP(
                formatBloodPressure(bpVolumeFluidRestModel.getBpSystolicLowest(), bpVolumeFluidRestModel.getBpDiastolicLowest()));
        bpVolumeDetails.setDialysateTemp(TextViewUtils.roundToDoubleString(
                bpVolumeFluidRestModel.getDialysateTemp()));
        bpVolumeDetails.setBloodPressure(TextViewUtils.reformatDate(bpVolumeFluidRestModel.getDateService(), new SimpleDateFormat("MM/dd/yy")));
        return bpVolumeDetails;
    }

    /**
     * Zero in both values means no reading and gives an empty string. For example, (120, 80) gives
     * "120/80", but (120, 0) gives "120/0", because only the both-zero case is blanked.
     */
    private static String formatBloodPressure(int systolic, int diastolic) {
        if (systolic == 0 && diastolic == 0) {
            return "";
        }
        return systolic + "/" + diastolic;
    }

    /**
     * Returns null for a null list, unlike toBpVolumeDetailsList, which returns an empty list for
     * the same input.
     */
    public static ArrayList<FluidManagementDetails> toFluidManagementDetailsList(List<BPVolumeFluidRestModel> bpVolumeFluidRestModels) {
        if (bpVolumeFluidRestModels == null) {
            return null;
        }
        ArrayList<FluidManagementDetails> fluidManagementDetailsList = new ArrayList<>();
        for (BPVolumeFluidRestModel bpVolumeFluidRestModel : bpVolumeFluidRestModels) {
            fluidManagementDetailsList.add(toFluidManagementDetails(bpVolumeFluidRestModel));
        }
        return fluidManagementDetailsList;
    }

    /**
     * Duration, interdialytic weight gain, pre-weight, post-weight and target weight are all
     * rounded through roundToDoubleString. The service date is stored through setFluidManagement
     * in MM/dd/yy form.
     */
    private static FluidManagementDetails toFluidManagementDetails(BPVolumeFluidRestModel bpVolumeFluidRestModel) {
        FluidManagementDetails fluidManagementDetails = new FluidManagementDetails();
        fluidManagementDetails.setDuration(TextViewUtils.roundToDoubleString(bpVolumeFluidRestModel.getDuration()));
        fluidManagementDetails.setFluidManagement(TextViewUtils.reformatDate(bpVolumeFluidRestModel.getDateService(), new SimpleDateFormat("MM/dd/yy")));
        fluidManagementDetails.setIdwgKg(TextViewUtils.roundToDoubleString(bpVolumeFluidRestModel.getIdwg()));
        fluidManagementDetails.setPostWeightKg(TextViewUtils.roundToDoubleString(bpVolumeFluidRestModel.getPostWeight()));
        fluidManagementDetails.setPreWeightKg(TextViewUtils.roundToDoubleString(bpVolumeFluidRestModel.getPreWeight()));
        fluidManagementDetails.setTargetKg(TextViewUtils.roundToDoubleString(bpVolumeFluidRestModel.getEdw()));
        return fluidManagementDetails;
    }

    /**
     * A missing site or type becomes an empty string, but the model itself must not be null.
     * idStatus comes from the caller, not from the model.
     */
    public static AccessViewModel toAccessViewModel(int idStatus, ClinicalAccessPat model) {
        AccessViewModel accessViewModel = new AccessViewModel();
        accessViewModel.setSite(model.getClinicalAccessSite() == null ? "" : model.getClinicalAccessSite().getAccessSiteName());
        accessViewModel.setIdStatus(idStatus);
        accessViewModel.setType(model.getClinicalAccessType() == null ? "" : model.getClinicalAccessType().getAccessTypeName());
        accessViewModel.setSurgeon(model.getNameSurgeon());
        accessViewModel.setFlowsheetNote(model.getFlowsheetNote());
        accessViewModel.setPlacementDate(model.getDateInserted());
        return accessViewModel;
    }

    /**
     * Can only switch commentPresent to true, when at least one event has a non-null comment;
     * otherwise the invoice's existing value is left as it is. An empty comment counts as present,
     * because only null is tested.
     */
    private static void markCommentPresent(Invoice invoice) {
        ArrayList<InvoiceEvent> events = invoice.getEvents();
        if (events == null || events.size() <= 0) {
            return;
        }
        for (InvoiceEvent event : events) {
            if (event.getComment() != null) {
                invoice.setCommentPresent(true);
                return;
            }
        }
    }

    private static InvoiceEvent toInvoiceEvent(com.ralrolix.falcon.falconphys.model.InvoiceEvent modelInvoiceEvent) {
        InvoiceEvent viewModeInvoiceEvent = new InvoiceEvent();
        // getState() must not be null, since its role is read here and the state is also passed to
        // toInvoiceState.
        viewModeInvoiceEvent.setRole(modelInvoiceEvent.getState().getRole());
        viewModeInvoiceEvent.setComment(modelInvoiceEvent.getComment());
        viewModeInvoiceEvent.setInvoiceState(toInvoiceState(modelInvoiceEvent.getState()));
        viewModeInvoiceEvent.setEventId(modelInvoiceEvent.getId());
        viewModeInvoiceEvent.setInvoiceId(modelInvoiceEvent.getInvoiceId());
        viewModeInvoiceEvent.setAdName(modelInvoiceEvent.getAdName());
        // With a date, the event gets a display string and a parsed Date used for sorting. Without
        // one, both stay unset, and sortEventsByDate treats the event as equal to every other
        // event.
        if (modelInvoiceEvent.getDate() != null) {
            viewModeInvoiceEvent.setDateToBeDisplayed(OrderFormatter.reformatDate(modelInvoiceEvent.getDate(), OrderConstants.numericDateFormat));
            viewModeInvoiceEvent.setDate(parseDate(modelInvoiceEvent.getDate(), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")));
        }

        return viewModeInvoiceEvent;
    }

    /**
     * Role and status pass through the reflective name checks, so a value that matches no declared
     * field name is stored as null rather than as the raw string.
     */
    private static InvoiceState toInvoiceState(State modelState) {
        InvoiceState invoiceState = new InvoiceState("NEW");
        invoiceState.setActor(validInvoiceActorName(modelState.getRole()));
        invoiceState.setState(validInvoiceStateName(modelState.getStatus()));
        return invoiceState;
    }

    // Returns the value only if it matches (case-insensitively) a public field name of the given class, else null.
    private static String validInvoiceStateName(String val) {
        // getFields returns only public fields, inherited ones included. A null val never matches,
        // because equalsIgnoreCase(null) is false, so null yields null. A match returns the
        // caller's original casing: if a field named APPROVED existed, "approved" would be
        // returned as "approved".
        Field[] allPossibleInvoiceStates = InvoiceState.State.class.getFields();
        for (Field possibleInvoiceState : allPossibleInvoiceStates) {
            if (possibleInvoiceState.getName().equalsIgnoreCase(val)) {
                return val;
            }
        }
        return null;
    }

    /**
     * Same check as validInvoiceStateName, run against the public fields of InvoiceState.Actor.
     */
    private static String validInvoiceActorName(String val) {
        Field[] allPossibleInvoiceActors = InvoiceState.Actor.class.getFields();
        for (Field allPossibleInvoiceActor : allPossibleInvoiceActors) {
            if (allPossibleInvoiceActor.getName().equalsIgnoreCase(val)) {
                return val;
            }
        }
        return null;
    }

    /**
     * Same reflective check, run against AttestationState.State, for attestation statuses.
     */
    private static String validAttestationStateName(String val) {
        Field[] allPossibleAttestationStates = AttestationState.State.class.getFields();
        for (Field possibleAttestationState : allPossibleAttestationStates) {
            if (possibleAttestationState.getName().equalsIgnoreCase(val)) {
                return val;
            }
        }
        return null;
    }

    /**
     * Same reflective check, run against AttestationState.Actor, for attestation roles.
     */
    private static String validAttestationActorName(String val) {
        Field[] allPossibleAttestationActors = AttestationState.Actor.class.getFields();
        for (Field allPossibleAttestationActor : allPossibleAttestationActors) {
            if (allPossibleAttestationActor.getName().equalsIgnoreCase(val)) {
                return val;
            }
        }
        return null;
    }

    /**
     * getCurrentState, getFacility and getHospital must all be non-null, since each is read
     * without a check. Events are mapped before the comment flag is computed at the end.
     */
    public static Invoice toInvoiceViewModel(com.ralrolix.falcon.falconphys.model.Invoice modelInvoice, String invoiceCategory) {
        Invoice invoice = new Invoice();
        invoice.setCategory(invoiceCategory);
        invoice.setEvents(toInvoiceEventList(modelInvoice.getInvoiceEvents()));
        invoice.setInvoiceState(toInvoiceState(modelInvoice.getCurrentState()));
        invoice.setId(modelInvoice.getInvoiceId());
        invoice.setModality(modelInvoice.getModality());
        // The pattern always shows two decimals and groups thousands. For example, 1234.5 becomes
        // "1,234.50", and 0.5 becomes ".50", because "#" prints no leading zero.
        invoice.setAmount(new DecimalFormat("#,###.00").format(modelInvoice.getAmount()));
        invoice.setFacilityName(modelInvoice.getFacility().getResourceName());
        invoice.setFacilityId(modelInvoice.getFacility().getNumber());
        invoice.setHospital(modelInvoice.getHospital().getResourceName());
        invoice.setInvoiceNumber(modelInvoice.getInvoiceNumber());
        invoice.setInvoiceDate(modelInvoice.getInvoiceDate());
        // The month of service is kept twice: as MMM yyyy display text, and as a Date parsed from
        // the full timestamp form.
        if (modelInvoice.getMonthOfService() != null) {
            invoice.setMonthOfService(OrderFormatter.reformatDate(modelInvoice.getMonthOfService(), new SimpleDateFormat("MMM yyyy")));
            invoice.setMonthOfServiceDate(parseDate(modelInvoice.getMonthOfService(), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")));
        }
        // ACUTE invoices, matched in any case, show the hospital name; every other modality,
        // including a null one, shows the facility name.
        if (modelInvoice.getModality() != null && "ACUTE".equalsIgnoreCase(modelInvoice.getModality())) {
            invoice.setNameToBeDisplayed(invoice.getHospital());
        } else {
            invoice.setNameToBeDisplayed(invoice.getFacilityName());
        }
        // Has to run after setEvents, because it reads the events already stored on the invoice.
        markCommentPresent(invoice);
        return invoice;
    }

    /**
     * Callers pass only non-null strings here. A string that does not fit the format is logged
     * under TAG and gives null. Text after the matched pattern, such as fractional seconds, is
     * ignored, because parse reads only a leading match.
     */
    private static Date parseDate(String date, SimpleDateFormat format) {
        Date newDate = null;

        try {
            newDate = format.parse(date);
        } catch (ParseException e) {
            AppLog.error(TAG, "Exception while parsing the date", e);
        }

        return newDate;
    }

    /**
     * A null list gives an empty list. Otherwise the events are mapped and then sorted with the
     * newest first.
     */
    private static ArrayList<InvoiceEvent> toInvoiceEventList(ArrayList<com.ralrolix.falcon.falconphys.model.InvoiceEvent> modelInvoiceEvents) {
        ArrayList<InvoiceEvent> invoiceEvents = new ArrayList<>();
        if (modelInvoiceEvents != null) {
            for (com.ralrolix.falcon.falconphys.model.InvoiceEvent modelInvoiceEvent : modelInvoiceEvents) {
                invoiceEvents.add(toInvoiceEvent(modelInvoiceEvent));
            }
            sortEventsByDate(invoiceEvents);
        }
        return invoiceEvents;
    }

    /**
     * A null model returns an empty Attestation rather than null. getCurrentStates() must not be
     * null, because toAttestationState reads it directly.
     */
    public static Attestation toAttestationViewModel(AttestationModel attestationModel) {
        Attestation attestation = new Attestation();
        if (attestationModel != null) {
            attestation.setId(String.valueOf(attestationModel.getAttestationId()));
            attestation.setAttestations(toAttestationResponseList(attestationModel.getAttestations()));
            attestation.setState(toAttestationState(attestationModel.getCurrentStates()));
            attestation.setEvent(toAttestationEventList(attestationModel.getAttestationEvents()));
            attestation.setTemplateId(attestationModel.getAttestationTemplateId());
        }
        return attestation;
    }

    /**
     * Each event's getState() must not be null, because toAttestationState reads it directly. A
     * null list gives an empty result.
     */
    private static ArrayList<AttestationEvent> toAttestationEventList(ArrayList<AttestationModel.AttestationEvent> attestationEvents) {
        ArrayList<AttestationEvent> result = new ArrayList<>();
        if (attestationEvents != null) {
            for (AttestationModel.AttestationEvent attestationModelEvent : attestationEvents) {
                AttestationEvent attestationEvent = new AttestationEvent();
                attestationEvent.setAdId(attestationModelEvent.getAdId());
                attestationEvent.setAdName(attestationModelEvent.getAdName());
                attestationEvent.setAttestationEventId(attestationModelEvent.getAttestationEventId());
                attestationEvent.setAttestationId(attestationModelEvent.getAttestationId());
                attestationEvent.setComment(attestationModelEvent.getComment());
                attestationEvent.setStates(toAttestationState(attestationModelEvent.getState()));
                result.add(attestationEvent);
            }
        }
        return result;
    }

    private static AttestationState toAttestationState(AttestationModel.CurrentState currentState) {
        AttestationState attestationState = new AttestationState();
        attestationState.setState(validAttestationStateName(currentState.getStatus()));
        attestationState.setActor(validAttestationActorName(currentState.getRole()));
        return attestationState;
    }

    /**
     * A null list gives an empty result. Each response's question must not be null, since
     * toQuestion reads its fields without a check.
     */
    private static ArrayList<AttestationResponse> toAttestationResponseList(ArrayList<AttestationResponseModel> attestationResponseModels) {
        ArrayList<AttestationResponse> attestationResponses = new ArrayList<>();
        if (attestationResponseModels != null) {
            for (AttestationResponseModel attestationResponseModel : attestationResponseModels) {
                AttestationResponse attestationResponse = new AttestationResponse();
                attestationResponse.setId(attestationResponseModel.getAttestationResponseId());
                attestationResponse.setQuestion(toQuestion(attestationResponseModel.getQuestion()));
                attestationResponse.setAnswer(attestationResponseModel.getAnswer());
                attestationResponse.setComment(attestationResponseModel.getComment());
                attestationResponses.add(attestationResponse);
            }
        }
        return attestationResponses;
    }

    private static Question toQuestion(AttestationResponseModel.QuestionsModel question) {
        Question q = new Question();
        q.setId(question.getQuestionId());
        q.setDescription(question.getDescription());
        q.setMandatory(question.isMandatory());
        q.setText(question.getText());
        q.setTitle(question.getTitle());
        return q;
    }

    /**
     * Keeps only invoices that are not lump sum and can be approved, and the same category is
     * applied to each one. A null list gives an empty list, but a null element throws.
     */
    public static ArrayList<Invoice> toInvoiceViewModelList(ArrayList<com.ralrolix.falcon.falconphys.model.Invoice> modelInvoices, String invoiceCategory) {
        ArrayList<Invoice> invoices = new ArrayList<>();
        if (modelInvoices != null) {
            for (com.ralrolix.falcon.falconphys.model.Invoice modelInvoice : modelInvoices) {
                if (!modelInvoice.isLumpSum() && modelInvoice.canApprove()) {
                    invoices.add(toInvoiceViewModel(modelInvoice, invoiceCategory));
                }
            }
        }
        return invoices;
    }

    // Newest events first; events without a date keep their relative order.
    private static void sortEventsByDate(ArrayList<InvoiceEvent> events) {
        Collections.sort(events, new Comparator<InvoiceEvent>() {
            @Override
            public int compare(InvoiceEvent event1, InvoiceEvent event2) {
                return compareEvents(event1, event2);
            }

            public int compareEvents(InvoiceEvent event1, InvoiceEvent event2) {
                if (event1.getDate() != null && event2.getDate() != null) {
                    // The comparison is reversed to put later dates first. For example, events
                    // dated day 3 and day 1 come out in the order day 3, day 1.
                    return event2.getDate().compareTo(event1.getDate());
                }

                return 0;
            }
        });
    }

    /**
     * Returns null only for a null encounter. getDescription() must not be null once an encounter
     * is present.
     */
    public static EncounterNote toEncounterNote(Encounter encounter) {
        EncounterNote encounterNote = null;
        if (encounter != null) {
            encounterNote = new EncounterNote();
            encounterNote.setEncounterId(encounter.getId());
            String description = encounter.getDescription();
            // Cuts the description at the first "for" and drops the space before it. For example,
            // "Progress Note for Follow Up" becomes "Progress Note".
            if (description.contains("for")) {
                description = description.substring(0, description.indexOf("for") - 1);
            }
            String descWithOutHP = description;
            // The stored description keeps any " - H & P" suffix; only the short form used for the
            // PDF view loses it here.
            if (description.contains(" - H & P")) {
                descWithOutHP = description.substring(0, description.indexOf(" - H & P"));
            }
            String shortDesc = descWithOutHP;
            // The label lookup key has underscores removed. When no label matches, the short
            // description falls back to the description without the H & P suffix, which is
            // re-added only from the encounter flag, never from the text.
            shortDesc = OrderConstants.visitTypeLabels.get(shortDesc.replace("_", ""));
            if (TextUtils.isEmpty(shortDesc)) {
                shortDesc = descWithOutHP;
            }
            if (encounter.isHistoryAndPhysical()) {
                shortDesc = shortDesc + " - H & P";
            }
            encounterNote.setDescription(description);
            encounterNote.setShortDescriptionForPdfView(shortDesc);

            boolean finalized = false;
            boolean amended = false;
            String status = null;
            // getAmendedStatus() must not be null, because a switch on a null String throws.
            // FINALIZED and FINAL/AMEND set finalized, AMENDED and INPROGRESS set amended, and
            // HISTORICAL sets neither flag. An unlisted value leaves status null.
            switch (encounter.getAmendedStatus()) {
                case "FINALIZED":
                    status = "Finalized";
                    finalized = true;
                    break;
                case "FINAL/AMEND":
                    status = "Finalized and Amended";
                    finalized = true;
                    break;
                case "AMENDED":
                    status = "Amended";
                    amended = true;
                    break;
                case "INPROGRESS":
                    status = "In Progress";
                    amended = true;
                    break;
                case "HISTORICAL":
                    status = "Historical";
                    break;
            }

            encounterNote.setStatus(status);

            // Finalized notes credit the finalizing person. Amended or in-progress notes credit
            // the nested person of the last change. In every other case, or when that person is
            // missing, modifiedBy stays null.
            String modifiedBy = null;
            if (finalized && encounter.getFinalizedByPerson() != null) {
                modifiedBy = formatPersonName(encounter.getFinalizedByPerson());
            } else if (amended && encounter.getLastChangedByPerson() != null && encounter.getLastChangedByPerson().getPerson() != null) {
                modifiedBy = formatPersonName(encounter.getLastChangedByPerson().getPerson());
            }

            encounterNote.setModifiedByPerson(modifiedBy);
            encounterNote.setDate(encounter.getEncounterDate());
        }

        return encounterNote;
    }

    /**
     * Missing parts become empty strings, but the two are always joined with a space. A first name
     * alone gives that name followed by a trailing space, while two empty parts give "".
     */
    private static String formatPersonName(Person person) {
        String firstName = TextUtils.isEmpty(person.getFirstName()) ? "" : person.getFirstName();
        String lastName = TextUtils.isEmpty(person.getLastName()) ? "" : person.getLastName();
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return "";
        }

        return firstName + " " + lastName;
    }
}
