/*
 * Holds the inputs of several kinds of order searches and listings in one mutable object. Each
 * constructor fills only the subset of fields its kind of search uses and leaves the rest at Java
 * defaults (null, 0 or false). Callers therefore need to know which constructor built an instance
 * before relying on a getter. Sort field, sort direction, total count, entity id and provider id
 * have no constructor argument and can only be set afterwards through setters.
 */
package com.ralrolix.falcon.falconphys.util;

import com.ralrolix.falcon.falconphys.model.Order;

import java.util.List;

public class OrderSearchParams {
    /**
     * Query-only search: status, paging, flags and every name or date field stay at their
     * defaults.
     */
    public OrderSearchParams(String query) {
        this.query = query;
    }

    public OrderSearchParams(String query, String status) {
        this.status = status;
        this.query = query;
    }

    /**
     * This is the only constructor that sets expedited; instances built any other way report
     * false.
     */
    public OrderSearchParams(String query, String status, boolean expedited)
    {
        this.status = status;
        this.query = query;
        this.expedited = expedited;
    }

    /**
     * Search by person and birth date. This is the only constructor that leaves query null, so
     * getQuery returns null for these instances.
     */
    public OrderSearchParams(String lastName, String firstName, String dateOfBirth) {
        this.lastName = lastName;
        this.firstName = firstName;
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * pageSize and startIndex are stored as given, with no range check.
     */
    public OrderSearchParams(String hospitalId, String query, String statusFilter, int pageSize, int startIndex, boolean includeCharges, boolean includeDetails) {
        this.hospitalId = hospitalId;
        this.query = query;
        this.statusFilter = statusFilter;
        this.pageSize = pageSize;
        this.startIndex = startIndex;
        this.includeCharges = includeCharges;
        this.includeDetails = includeDetails;
    }

    /**
     * The list reference is stored as is, so later changes to filteredOrders show up through
     * getOrders.
     */
    public OrderSearchParams(String query, String label, List<Order> filteredOrders) {
        this.query = query;
        this.label = label;
        this.orders = filteredOrders;
    }

    /**
     * The from and to dates are kept as strings in whatever format the caller passes; nothing
     * parses or checks them here.
     */
    public OrderSearchParams(String query, String fromDate, String toDate, Order selectedOrder) {
        this.query = query;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.selectedOrder = selectedOrder;
    }

    private String query;
    private String hospitalId;
    private String status;
    private boolean includeCharges;
    private boolean includeDetails;
    private String statusFilter;
    private int pageSize;
    private int startIndex;
    private String lastName;
    private String firstName;
    private String dateOfBirth;
    private String label;
    private List<Order> orders;
    private Order selectedOrder;
    private String toDate;
    private String fromDate;
    private String sortField;
    private String sortDirection;
    /**
     * No constructor sets this, so it reads 0 until setTotalCount is called.
     */
    private int totalCount;
    private boolean expedited;
    private String entityId;
    private String providerId;

    public String getHospitalId() {
        return hospitalId;
    }

    public String getStatus() {
        return status;
    }

    public boolean getIncludeCharges() {return this.includeCharges;}

    public boolean getIncludeDetails() {return this.includeDetails;}

    public String getQuery() {
        return query;
    }

    public String getStatusFilter() {return statusFilter;}

    public void setStatusFilter(String statusFilter) {this.statusFilter = statusFilter;}

    public int getPageSize() {return pageSize;}

    public void setPageSize(int pageSize) {this.pageSize = pageSize;}

    public int getStartIndex() {return startIndex;}

    public void setStartIndex(int startIndex) {this.startIndex = startIndex;}

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() { return dateOfBirth; }

    public String getFirstName() { return firstName; }

    public String getLabel() { return label; }

    public List<Order> getOrders() { return orders; }

    public Order getSelectedOrder() { return selectedOrder; }

    public String getToDate() { return toDate; }

    public String getFromDate() { return fromDate; }

    public void setSortField(String sortField) { this.sortField = sortField; }

    public String getSortField() { return sortField; }

    public void setSortDirection(String sortDirection) { this.sortDirection = sortDirection; }

    public String getSortDirection() { return sortDirection; }

    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }

    public int getTotalCount() { return totalCount; }

    public boolean getExpedited() { return expedited; }

    public String getEntityId() { return entityId; }

    public void setEntityId(String entityId) { this.entityId = entityId; }

    public String getProviderId() { return providerId; }

    public void setProviderId(String providerId) { this.providerId = providerId; }
}
