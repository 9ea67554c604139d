/*
 * Fills three text fields from the bean passed in, copies them back into that bean on save and
 * hands it to CommunityServiceimpl.saveMyCommunity.
 */
package cn.obrodex.ui.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.minevo.R;
import cn.obrodex.dataaccess.bean.CommunityBean;
import cn.obrodex.service.community.CommunityServiceimpl;

/** Adds one of my communities, or edits the one of the extra "CommunityBean"; returns RESULT_OK once saved. */
public class EditCommunityActivity extends Activity {
	private CommunityBean community;
	private EditText nameEdit, descEdit, urlEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_community);
		community = (CommunityBean) getIntent().getSerializableExtra("CommunityBean");
		nameEdit = (EditText) findViewById(R.id.community_name_edit);
		descEdit = (EditText) findViewById(R.id.community_desc_edit);
		urlEdit = (EditText) findViewById(R.id.community_url_edit);
		((TextView) findViewById(R.id.edit_community_title))
				.setText(community == null ? R.string.add_community : R.string.edit_community);
		if (community == null) {
			community = new CommunityBean();
		} else {
			nameEdit.setText(community.getName());
			descEdit.setText(community.getDesc());
			urlEdit.setText(community.getUrl());
		}
		findViewById(R.id.edit_community_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back leaves without setting a result, so the caller gets RESULT_CANCELED and
				// nothing is saved.
				finish();
			}
		});
		findViewById(R.id.edit_community_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// Fields are trimmed and stored as they are, empty text included; no field is checked
		// before saving.
		community.setName(nameEdit.getText().toString().trim());
		community.setDesc(descEdit.getText().toString().trim());
		community.setUrl(urlEdit.getText().toString().trim());
		new CommunityServiceimpl(this).saveMyCommunity(community);
		// The result is set before finish so that the caller sees RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
}
