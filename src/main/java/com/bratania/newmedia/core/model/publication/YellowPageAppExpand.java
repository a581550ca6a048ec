package com.bratania.newmedia.core.model.publication;

public class YellowPageAppExpand extends AppExpand {
}
