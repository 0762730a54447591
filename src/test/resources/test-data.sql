DELETE FROM asset_thumbnail;
DELETE FROM title;
DELETE FROM content_class;

INSERT INTO content_class (id, name) VALUES (1, 'Title'), (2, 'Series');

INSERT INTO title (id, partner_id, title_status_id, mdm_doc, create_date, update_date, distribution_status, processing_status) VALUES
(1, 7, 2, '<ECMFSpec><Package>'
    || '<Movie assetId="11"><Fields><Content><SizeInBytes>15615182</SizeInBytes><Resolution>1920x1080</Resolution></Content></Fields></Movie>'
    || '<Movie assetId="12"><Fields><Derived><SourceAssetId>11</SourceAssetId></Derived></Fields></Movie>'
    || '<Poster assetId="5"><Fields><PosterImageType>Poster</PosterImageType><Image><AspectRatio>3x4</AspectRatio></Image></Fields></Poster>'
    || '<Poster assetId="6"><Fields><PosterImageType>KeyArt</PosterImageType><Image><AspectRatio>16x9</AspectRatio></Image></Fields></Poster>'
    || '<Poster assetId="8"><Fields><PosterImageType>Banner</PosterImageType></Fields></Poster>'
    || '</Package></ECMFSpec>', '2023-01-04 10:00:00', '2023-01-11 10:00:00', 'NONE', 'NONE'),
(2, 7, 1, '<ECMFSpec><Package/></ECMFSpec>', '2023-01-29 10:00:00', '2023-03-28 10:00:00', 'FAILED', 'COMPLETED'),
(3, 8, 1, '<ECMFSpec><Package/></ECMFSpec>', '2023-02-01 10:00:00', '2023-02-01 10:00:00', 'NONE', 'PROCESSING'),
(4, 8, 4, '<ECMFSpec><Package/></ECMFSpec>', '2023-03-01 10:00:00', '2023-03-01 10:00:00', 'NONE', 'NONE');

INSERT INTO asset_thumbnail (title_id, asset_id, value, update_date) VALUES
(1, 9, '/thumbnails/asset_9.png', '2023-03-01 10:00:00'),
(1, 5, '/thumbnails/asset_5_old.png', '2023-01-01 10:00:00'),
(1, 5, '/thumbnails/asset_5_new.png', '2023-02-01 10:00:00'),
(1, 6, '/thumbnails/asset_6.png', '2023-01-05 10:00:00');
