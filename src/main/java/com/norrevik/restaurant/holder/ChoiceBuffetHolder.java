/*
 * Binds one buffet choice to a radio button in a RecyclerView row. The button label shows the
 * choice's name and formatted price, and its checked state mirrors the model's selected flag. A
 * tap hands the bound model to the OnItemClick callback supplied at creation. newInstance inflates
 * the row and builds the holder, which looks up its button once in the constructor.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.BuffetChoiceModel;
import com.norrevik.restaurant.util.FormatNumberUtil;

public class ChoiceBuffetHolder extends AbsRecyleHolder {

    public interface OnItemClick {
        void onItemClick(BuffetChoiceModel object);
    }

    private OnItemClick onItemClick;
    private RadioButton mChoice;
    private BuffetChoiceModel object;


    public ChoiceBuffetHolder(Context context, View view, OnItemClick onItemClick) {
        super(context, view);
        this.onItemClick = onItemClick;
        findViewd(getConvertView());
    }

    public static ChoiceBuffetHolder newInstance(Context context, LayoutInflater inflater, OnItemClick onItemClick) {
        // Inflating with a null parent drops the layout root's own params, so full-width,
        // wrap-height RecyclerView params are set by hand on the next lines.
        View view = inflater.inflate(getItemLayout(), null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new ChoiceBuffetHolder(context, view, onItemClick);
    }

    private void findViewd(View convertView) {
        mChoice = convertView.findViewById(R.id.mChoice);
        getConvertView().setTag(this);
    }

    @Override
    public void setElement(Object o) {
        setData((BuffetChoiceModel) o);
    }

    private void setData(BuffetChoiceModel object) {
        this.object = object;
        mChoice.setText(object.getName() + "\n" + FormatNumberUtil.formatCurrency(object.getPrice()) + " đ");
        // The checked state is read from the model on every bind, so after a rebind the button
        // shows whatever the model holds, not what the last tap left on it.
        mChoice.setChecked(object.getSelected());
        mChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(object);
            }
        });
    }

    private static int getItemLayout() {
        return R.layout.adapter_choice_buffet;
    }
}
