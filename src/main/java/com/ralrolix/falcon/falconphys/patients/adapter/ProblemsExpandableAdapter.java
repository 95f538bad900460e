/*
 * Shows a patient's problems as an expandable list: each group is one Problem, headed by its
 * diagnosis term name, with exactly one child row for that problem's details. getChildView binds
 * from the group's Problem itself, while getChild looks up a Problem in the name-keyed map from
 * the constructor, so that map is read only by getChild. Child rows cache their TextViews in a
 * ProblemRowHolder tag, whereas group rows look up their header on every call.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import static com.ralrolix.falcon.falconphys.util.TextViewUtils.setTextPairIfPresent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Problem;

import java.util.HashMap;
import java.util.List;

public class ProblemsExpandableAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<Problem> problems;
	/**
	 * Keyed by diagnosis term name, so problems that share a term name resolve to the same entry.
	 */
	private final HashMap<String, Problem> problemDetailsByName;

	public ProblemsExpandableAdapter(final Context context, final List<Problem> problems,
			final HashMap<String, Problem> problemDetailsByName) {
		this.context = context;
		this.problems = problems;
		this.problemDetailsByName = problemDetailsByName;
	}

	@Override
	public int getGroupCount() {
		return problems.size();
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// Each group always has exactly one child, the details row.
		return 1;
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return problems.get(groupPosition);
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		// Looks up the map by the group's term name; a name absent from the map gives null.
		return problemDetailsByName.get(problems.get(groupPosition).getDiagnosisConcept().getTermName());
	}

	@Override
	public long getGroupId(final int groupPosition) {
		// All group and child ids are 0, and hasStableIds is false, so the list does not rely on
		// ids to track rows.
		return 0;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.patient_ps_expandable_list_header_row, parent,
					false);
		}

		final Problem problem = (Problem) getGroup(groupPosition);

		TextView header = (TextView) convertView.findViewById(R.id.expandableListHeader);
		// A problem with no diagnosis concept gets a null header text; all-caps is then turned off
		// so the term shows in its own case.
		header.setText((problem.getDiagnosisConcept() != null) ? problem.getDiagnosisConcept()
				.getTermName() : null);
		header.setAllCaps(false);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			View convertView, final ViewGroup parent) {
		// A new holder is created on every call, but when the view is recycled it is replaced by
		// the cached tag, so only newly inflated views use it.
		ProblemRowHolder holder = new ProblemRowHolder();
		Problem problem = (Problem) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.patient_ps_problems_info_fragment, parent, false);

			// fetch view references only once
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.problemsInfoView);
			holder.diagnosisNameLabel = (TextView) holder.rowLayout
					.findViewById(R.id.problemsDiagnosisName);
			holder.diagnosisNameText = (TextView) holder.rowLayout
					.findViewById(R.id.problemsDiagnosisNameText);
			holder.icd9CodeLabel = (TextView) holder.rowLayout.findViewById(R.id.icd9Code);
			holder.icd9CodeText = (TextView) holder.rowLayout.findViewById(R.id.icd9CodeText);
			holder.icd10CodeLabel = (TextView) holder.rowLayout.findViewById(R.id.icd10Code);
			holder.icd10CodeText = (TextView) holder.rowLayout.findViewById(R.id.icd10CodeText);
			holder.onsetDateLabel = (TextView) holder.rowLayout.findViewById(R.id.problemsOnsetDate);
			holder.onsetDateText = (TextView) holder.rowLayout.findViewById(R.id.problemsOnsetDateText);
			holder.notesLabel = (TextView) holder.rowLayout.findViewById(R.id.problemsNotes);
			holder.notesText = (TextView) holder.rowLayout.findViewById(R.id.problemsNotesText);

			convertView.setTag(holder);
		} else {
			holder = (ProblemRowHolder) convertView.getTag();
		}

		// disease name comes from the diagnosis concept
		String diagnosisName = ((problem.getDiagnosisConcept() != null)) ? problem.getDiagnosisConcept()
				.getTermName() : null;
		// extractCommaSeperatedICDCodes is called on the Problem before its codes are read
		// whenever either code list is null; when both are already set, it is skipped.
		if (problem.getIcd10Codes() == null || problem.getIcd9Codes() == null) {
			problem.extractCommaSeperatedICDCodes();
		}

		setTextPairIfPresent(holder.diagnosisNameLabel, holder.diagnosisNameText, diagnosisName);
		setTextPairIfPresent(holder.icd10CodeLabel, holder.icd10CodeText, problem.getIcd10Codes());
		setTextPairIfPresent(holder.icd9CodeLabel, holder.icd9CodeText, problem.getIcd9Codes());
		setTextPairIfPresent(holder.onsetDateLabel, holder.onsetDateText, problem.getOnSetDate());
		setTextPairIfPresent(holder.notesLabel, holder.notesText, problem.getNotes());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		// Child detail rows cannot be selected.
		return false;
	}

	private class ProblemRowHolder {
		public RelativeLayout rowLayout;
		public TextView icd9CodeLabel;
		public TextView icd9CodeText;
		public TextView icd10CodeLabel;
		public TextView icd10CodeText;
		public TextView onsetDateLabel;
		public TextView onsetDateText;
		public TextView notesLabel;
		public TextView notesText;
		public TextView diagnosisNameLabel;
		public TextView diagnosisNameText;
	}
}
