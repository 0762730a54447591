CREATE TABLE IF NOT EXISTS title (
    id integer PRIMARY KEY,
    partner_id integer,
    title_status_id integer,
    mdm_doc text,
    last_modified_time timestamp,
    create_date timestamp,
    update_date timestamp,
    distribution_status varchar(32),
    processing_status varchar(32)
);

CREATE TABLE IF NOT EXISTS asset_thumbnail (
    title_id integer NOT NULL REFERENCES title (id),
    asset_id integer NOT NULL,
    value varchar(1024) NOT NULL,
    update_date timestamp NOT NULL
);

CREATE TABLE IF NOT EXISTS content_class (
    id integer PRIMARY KEY,
    name varchar(255) NOT NULL UNIQUE
);
