/*
 * Feeds attestation question-and-answer rows to a list view, reusing row views through a holder
 * kept in each view's tag. getView looks up the response by position, shows its question title,
 * and turns the Boolean answer into the localized yes or no string in upper case, leaving the
 * answer blank when there is none. setAttestations swaps the backing list without notifying the
 * list view, so showing new data needs notifyDataSetChanged.
 */
package com.ralrolix.falcon.falconphys.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.viewmodel.AttestationResponse;

import java.util.ArrayList;
import java.util.Locale;

public class AttestationAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<AttestationResponse> attestations;

	/**
	 * Caches the two text views of a row so a recycled row skips findViewById.
	 */
	private class AttestationViewHolder {
		TextView questionText;
		TextView answerText;
	}

	@Override
	public Object getItem(int position) {
		return getAttestation(position);
	}
	
	public AttestationAdapter(ArrayList<AttestationResponse> attestations,
			Context context) {
		this.attestations = attestations;
		this.context = context;
	}

	public int getCount() {
		return (attestations != null ? attestations.size() : 0);
	}

	public AttestationResponse getAttestation(int position) {
		// Positions at or past the end, or a null list, give null instead of throwing.
		return (attestations != null && attestations.size() > position ? attestations.get(position): null);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AttestationViewHolder holder = null;

		// Only a new row is inflated and given a holder; a recycled row gets its holder back from
		// the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.attestation_list_row,
					parent, false);
			holder = new AttestationViewHolder();
			holder.questionText= (TextView) convertView
					.findViewById(R.id.txt_question_text);
			holder.answerText = (TextView) convertView
					.findViewById(R.id.txt_answer);
			convertView.setTag(holder);
		} else {
			holder = (AttestationViewHolder) convertView.getTag();
		}
		AttestationResponse attestation = getAttestation(position);
		holder.questionText.setText(attestation.getQuestion().getTitle());
		// A null answer shows an empty string; otherwise the yes or no text is upper-cased with
		// the device's default locale.
		holder.answerText.setText(attestation.getAnswer() != null ?  formatAnswer(attestation.getAnswer()).toUpperCase(Locale.getDefault())  :  "");
		return convertView;
	}

	public void setAttestations(ArrayList<AttestationResponse> attestations) {
		this.attestations = attestations;
	}
	
	/**
	 * Maps true to the yes string and false to the no string; null gives an empty string.
	 */
	private String formatAnswer(Boolean answer) {
		if ( answer == null ) {
			return "";
		} else if ( answer  ) {
			return context.getString(R.string.yes);
		}
        return context.getString(R.string.no);
	}
}
