/*
 * Lets the user enter a name for a face, with input capped at a width of 8 units where each 3-byte
 * UTF-8 character counts as 2 and any other character counts as 1. The intent extra "source"
 * chooses what confirming does: 1 returns the name to the caller, 0 sends a rename for "faceid",
 * and any other value sends BackupManager.newFaceName. The field starts with the face's current
 * name from "facename".
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * 修改人脸名字
 */
public class LocalAlbumFaceRenameActivity  extends BaseActivity implements View.OnClickListener
{
    static final String TAG = LocalAlbumFaceRenameActivity.class.getSimpleName();

    private BackupManager dataRequest;

    private FaceRenameHandler dataHandler;

    EditText nameEditText;

    private String faceId;

    String newName;

    String faceName;

    /**
     * 0 by default when the extra is absent, which selects a rename.
     */
    private int source = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_face_rename);
        setImmerse(this);
        setTitle(R.string.face_rename);
        initBackButton(true, null);
        findViewById(R.id.local_album_face_rename_btn).setOnClickListener(this);

        nameEditText = (EditText) findViewById(R.id.local_album_face_rename_edittext);
        // 输入长度校验，最大为4个中文字符
        nameEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String message = s.toString();
                if (!TextUtils.isEmpty(message))
                {
                    String truncateMsg = truncateName(message);
                    // Writing back only when truncation shortened the text stops the re-entrant
                    // afterTextChanged call that setText triggers, since the second pass finds
                    // nothing to cut.
                    if (!TextUtils.isEmpty(truncateMsg) && !truncateMsg.equals(message))
                    {
                        nameEditText.setText(truncateMsg);
                        // Puts the cursor at the end of the shortened text.
                        nameEditText.setSelection(truncateMsg.length());
                    }
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null)
        {
        	source = getIntent().getIntExtra("source", 0);
            if (1 == source)
            {
            	setTitle(R.string.face_new_name);
            }
        	 
            faceId = intent.getStringExtra("faceid");
            faceName = intent.getStringExtra("facename");
            dataHandler = new FaceRenameHandler(this);
            // The request object and its handler exist only when an intent was present.
            dataRequest = new BackupManager(TAG, dataHandler);
            if (!TextUtils.isEmpty(faceName))
            {
                nameEditText.setText(faceName);
                nameEditText.setSelection(faceName.length());
            }
        }
    }

    /**
     * Characters are weighed one at a time, and the text is cut just before the character that
     * takes the total past 8. For example, five Chinese characters weigh 2, 4, 6, 8 and 10, so
     * four remain; "abcdefghi" keeps its first eight letters. An empty string is returned
     * unchanged.
     */
    static String truncateName(String message)
    {
        int charCount = 0;
        for (int i = 0; i < message.length(); i++)
        {
            String temp = message.substring(i, i + 1);
            try
            {
                // A failed encoding adds nothing to the total for that character, and the loop
                // goes on.
                charCount += (temp.getBytes("utf-8").length == 3) ? 2 : 1;
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            if (charCount > 8)
            {
                message = message.substring(0, i);
                break;
            }
        }
        return message;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.local_album_face_rename_btn:
            {
                newName = nameEditText.getText().toString();
                if (1 == source)
                {
                	Intent intent = new Intent(); 
                	// In this mode the name goes back to the caller as "face_name" without any
                	// check, even when it is empty.
                	intent.putExtra("face_name", newName);
                    setResult(RESULT_OK, intent);
                    finish();
                }else 
                {
                    // Only a non-empty name equal to the current one is refused with a toast. An
                    // empty name passes this check and is sent with the request.
                    if (!TextUtils.isEmpty(newName) && newName.equals(faceName))
                    {
                    	ToastUtil.showToast(R.string.face_name_exit);
                    }
                    else
                    {
                    	showProgress();
                        if (source == 0)
                        {
                        	BackupManager.renameFace(faceId, newName);
                        }else
                        {
                        	BackupManager.newFaceName(faceId, newName);
                        }
                    	
                    } 
                } 
                break;
            }
        }
    }
}
