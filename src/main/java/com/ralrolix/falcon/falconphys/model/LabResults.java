/*
 * Maps a lab results response: dialysis and general date lists plus a list of Test rows, each
 * holding its result columns keyed in JSON order. Test implements GridRow, and getValues gives one
 * TestResultCellData cell per non-empty result list, keyed by the first result's collection date
 * as MM/dd/yy. TestResultCellData implements GridCell. It builds the shown text from the result
 * and its type, and it exposes the LabResultReference as metadata.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.patients.grid.GridCell;
import com.ralrolix.falcon.falconphys.patients.grid.GridRow;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LabResults extends ApiResponse {

    @SerializedName("dialysisDates")
    private List<Long> dialysisDates;

    @SerializedName("generalDates")
    private List<Long> generalDates;

    @SerializedName("tests")
    private List<Test> testList;

    public List<Long> getDialysisDates() {
        return dialysisDates;
    }

    public List<Long> getGeneralDates() {
        return generalDates;
    }

    public List<Test> getTestList() {
        return testList;
    }

    public static String displayStringForEpochDate(long date) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe, and a
        // shared instance would need locking.
        SimpleDateFormat dataFormat = new SimpleDateFormat("MM/dd/yy");
        // Date(long) takes milliseconds since the epoch, and formatting uses the default time
        // zone. The same value can therefore show a different day in different zones, and the
        // two-digit year drops the century.
        return dataFormat.format(new Date(date));
    }

    public class Test implements GridRow {

        @SerializedName("testName")
        private String testName;

        @SerializedName("testID")
        private String testID;

        @SerializedName("isDialysisPanel")
        private boolean isDialysisPanel;

        /**
         * Boxed Long, so an absent panelID reads null rather than 0.
         */
        @SerializedName("panelID")
        private Long panelID;

        @SerializedName("panelName")
        private String panelName;

        @SerializedName("testRank")
        private int testRank;

        @SerializedName("panelRank")
        private int panelRank;

        /** The result columns of this test, each key mapped to its list of result columns. */
        @SerializedName("testMultipleResultColumns")
        private LinkedHashMap<String, List<TestMultipleResultColumns>> testMultipleResultColumns;

        public String getTestName() {
            return TextViewUtils.nullToEmpty(testName).trim();
        }

        public int getTestRank() {
            return testRank;
        }

        public Long getPanelID() {
            return panelID;
        }

        public String getPanelName() {
            return panelName;
        }

        public int getPanelRank() {
            return panelRank;
        }

        public boolean isDialysisPanel() {
            return isDialysisPanel;
        }

        public LinkedHashMap<String, List<TestMultipleResultColumns>> getTestMultipleResultColumns() {
            return testMultipleResultColumns;
        }

        @Override
        public String getName() {
            return getTestName();
        }

        /**
         * Get a map of the values for this test.  The key is the formatted collection date of the
         * first result in each result list, the value is that result's cell data.
         * @return map of formatted collection date to the result data.
         */
        @Override
        public HashMap<String, TestResultCellData> getValues() {
            HashMap<String,TestResultCellData> tableValues = new HashMap<>();
            // Iterates the map's values only, so the map keys play no part in the cell keys. A
            // null map would throw NullPointerException here.
            for (List<TestMultipleResultColumns> testMultipleResultList : getTestMultipleResultColumns().values()) {
                // Empty lists are skipped, so a key with no results adds no cell.
                if (testMultipleResultList.size() > 0) {

                    // Only the first result of each list becomes a cell; later results in the same
                    // list are not placed in the map.
                    TestResultCellData testResultCellData = new TestResultCellData(testMultipleResultList.get(0));
                    // collectionDateObject must be a decimal number string; Long.parseLong throws
                    // NumberFormatException on null or other text. Two lists whose first results
                    // format to the same MM/dd/yy day share one key. The later list in iteration
                    // order then overwrites the earlier one.
                    String dateKey = displayStringForEpochDate(Long.parseLong(testMultipleResultList.get(0).getCollectionDateObject()));
                    tableValues.put(dateKey, testResultCellData);
                }
            }

            return tableValues;
        }


        /**
         * One result column for a test: the result value with its unit and type, the collection
         * and change dates as raw strings, attached notes, the requisition, and the lab result
         * reference used as cell metadata.
         */
        public class TestMultipleResultColumns {

            @SerializedName("collectionDateObject")
            private String collectionDateObject;

            @SerializedName("lastChangeDate")
            private String lastChangeDate;

            @SerializedName("result")
            private String result;

            @SerializedName("uom")
            private String uom;

            @SerializedName("notes")
            private List<Notes> notes;

            @SerializedName("labResultReference")
            private LabResultReference labResultReference;

            @SerializedName("requisition")
            private Requisition requisition;

            @SerializedName("resultType")
            private String resultType;

            public LabResultReference getLabResultReference() {
                return labResultReference;
            }

            public String getUom() {
                return uom;
            }

            public String getLastChangeDate() {
                return lastChangeDate;
            }

            public String getCollectionDateObject() {
                return collectionDateObject;
            }

            public String getResult() {
                // This is not the raw result: it passes through TextViewUtils.roundToDoubleString,
                // and getDisplayValue builds its text from this form.
                return TextViewUtils.roundToDoubleString(result);
            }

            public Requisition getRequisition() {
                return requisition;
            }

            public String getResultType() {
                return resultType;
            }

            public class LabResultReference {
                @SerializedName("id")
                private long id;

                public long getId() {
                    return id;
                }
            }

            public class Requisition {
                @SerializedName("type")
                private RequisitionType type;

                public RequisitionType getType() {
                    return type;
                }
            }

            public class RequisitionType {
                @SerializedName("description")
                private String description;

                public String getDescription() {
                    return description;
                }
            }

            /**
             * Notes wraps each Note with its own id and rank. Note has setters for id and text, so
             * a Note can be changed after parsing.
             */
            public class Notes {

                @SerializedName("note")
                private Note note;

                @SerializedName("id")
                private long id;

                @SerializedName("rank")
                private int rank;

                public Note getNote() {
                    return note;
                }

                public class Note {
                    @SerializedName("confidential")
                    private String confidential;

                    @SerializedName("text")
                    private String text;

                    @SerializedName("notedBy")
                    private String notedBy;

                    @SerializedName("notedOn")
                    private String notedOn;

                    @SerializedName("id")
                    private long id;

                    public long getId() {
                        return id;
                    }

                    public void setId(long id) {
                        this.id = id;
                    }

                    public String getText() {
                        return text;
                    }

                    public void setText(String text) {
                        this.text = text;
                    }

                    public String getNotedBy() {
                        return notedBy;
                    }

                    public String getNotedOn() {
                        return notedOn;
                    }
                }

            }
        }

    }

    /**
     * Grid cell for one test result. It is built inside Test.getValues, where, as a non-static
     * inner class of LabResults, it takes that Test's enclosing LabResults instance.
     */
    private class TestResultCellData implements GridCell {

        private final Test.TestMultipleResultColumns col;

        public TestResultCellData(Test.TestMultipleResultColumns col) {
            this.col = col;
        }

        @Override
        public String getDisplayValue() {
            String displayString;
            String result = col.getResultType();

            // A null resultType gives an empty string even when a result value exists.
            if (result != null) {
                // Types N and UNA, in any case, show the bare result; any other type is appended
                // after a space. For example, if getResult gives 5.2 and the type is H, the cell
                // shows "5.2 H".
                displayString = ("N".equalsIgnoreCase(result) || "UNA".equalsIgnoreCase(result))
                        ? col.getResult() : (col.getResult() + " " + result);
            } else {
                displayString = "";
            }

            return displayString;
        }

        @Override
        public Test.TestMultipleResultColumns.LabResultReference getMetaData() {
            // The cell's metadata is the result's LabResultReference; it is null when that key was
            // absent.
            return col.getLabResultReference();
        }
    }
}
